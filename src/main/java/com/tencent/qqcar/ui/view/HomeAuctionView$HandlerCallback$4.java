/*
 * Runnable that posts message 257 to the auction view's handler and does nothing else when run.
 */
package com.tencent.qqcar.ui.view;

class HomeAuctionView$HandlerCallback$4 implements Runnable {
    final HandlerCallback callback;

    HomeAuctionView$HandlerCallback$4(HandlerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.auctionView.handler.obtainMessage(257).sendToTarget();
    }
}
