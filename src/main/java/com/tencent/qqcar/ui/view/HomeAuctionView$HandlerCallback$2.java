/*
 * Runnable that posts message 256 to the auction view's handler, where the handler callback
 * processes it.
 */
package com.tencent.qqcar.ui.view;

class HomeAuctionView$HandlerCallback$2 implements Runnable {
    final HandlerCallback callback;

    HomeAuctionView$HandlerCallback$2(HandlerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.auctionView.handler.obtainMessage(256).sendToTarget();
    }
}
