package com.tencent.qqcar.ui.view;

/**
 * When a countdown of the card runs out the auction changes its status, so it is requested again.
 */
class AuctionCountDownListener implements CountDownListener {
    final HomeAuctionView auctionView;

    AuctionCountDownListener(HomeAuctionView auctionView) {
        this.auctionView = auctionView;
    }

    @Override
    public void onCountDownFinished() {
        auctionView.requestAuction();
    }
}
