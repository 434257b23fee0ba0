/*
 * Callback with a single onReady notification, registered through ProxyController.setInitListener.
 */
package com.tencent.httpproxy.b;

public interface InitListener {
    public void onReady();
}
