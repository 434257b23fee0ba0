package com.tencent.qqcar.http;

/**
 * Cancels the pending HTTP call held by the enclosing fetch callback.
 */
class OkHttpNetworkFetcher$1$1 implements Runnable {

    final y outer;

    OkHttpNetworkFetcher$1$1(y fetchCallback) {
        outer = fetchCallback;
    }

    @Override
    public void run() {
        // a_4 is read without a null check, so it must be set before this task runs.
        outer.a_4.cancel();
    }
}
