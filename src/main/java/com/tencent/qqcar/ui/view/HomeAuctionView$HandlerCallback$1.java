/*
 * Runnable that, when run, asks the owning auction view to send a refresh request through
 * requestAuction.
 */
package com.tencent.qqcar.ui.view;

class HomeAuctionView$HandlerCallback$1 implements Runnable {
    final HandlerCallback callback;

    HomeAuctionView$HandlerCallback$1(HandlerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.auctionView.requestAuction();
    }
}
