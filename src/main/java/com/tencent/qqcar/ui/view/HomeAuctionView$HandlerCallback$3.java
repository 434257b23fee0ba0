/*
 * Runnable that shifts the three bid-row text views by one left-view height, posts message 257 to
 * the auction view's handler, and then makes all three views visible again.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;

class HomeAuctionView$HandlerCallback$3 implements Runnable {
    final HandlerCallback callback;

    HomeAuctionView$HandlerCallback$3(HandlerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // scroll the bid row by one line height, then show it again
        callback.auctionView.bidLeftView.scrollBy(0, callback.auctionView.bidLeftView.getHeight());
        // The middle and right views reuse the left view's height, so all three move the same
        // distance and stay in line.
        callback.auctionView.bidMiddleView.scrollBy(0, callback.auctionView.bidLeftView.getHeight());
        callback.auctionView.bidRightView.scrollBy(0, callback.auctionView.bidLeftView.getHeight());
        callback.auctionView.handler.obtainMessage(257).sendToTarget();
        callback.auctionView.bidLeftView.setVisibility(View.VISIBLE);
        callback.auctionView.bidMiddleView.setVisibility(View.VISIBLE);
        callback.auctionView.bidRightView.setVisibility(View.VISIBLE);
    }
}
