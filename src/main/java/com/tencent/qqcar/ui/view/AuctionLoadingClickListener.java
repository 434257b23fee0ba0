package com.tencent.qqcar.ui.view;

import android.view.View;

/**
 * A tap on the error state shows the loading state and requests the auction again.
 */
class AuctionLoadingClickListener implements View.OnClickListener {
    final HomeAuctionView auctionView;

    AuctionLoadingClickListener(HomeAuctionView auctionView) {
        this.auctionView = auctionView;
    }

    @Override
    public void onClick(View v) {
        if (auctionView.loadingErrorView.getVisibility() == View.VISIBLE) {
            auctionView.showLoading();
            auctionView.retryCount = 0;
            auctionView.requestAuction();
        }
    }
}
