/*
 * When tapped, reads HomeAuctionView's current auction and opens its URL through NavigationHelper
 * as a web page titled with the auction's title.
 */
package com.tencent.qqcar.ui.view;

import android.text.TextUtils;
import android.view.View;

import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.WebViewEntity;

/**
 * Opens the page of the auction shown on the card.
 */
class AuctionContentClickListener implements View.OnClickListener {
    final HomeAuctionView auctionView;

    AuctionContentClickListener(HomeAuctionView auctionView) {
        this.auctionView = auctionView;
    }

    @Override
    public void onClick(View v) {
        // A tap before an auction has loaded, or on one with an empty URL, does nothing.
        if (auctionView.auction != null && !TextUtils.isEmpty(auctionView.auction.getUrl())) {
            WebViewEntity.Builder builder = new WebViewEntity.Builder();
            builder.setUrl(auctionView.auction.getUrl());
            builder.setTitle(auctionView.auction.getTitle());
            NavigationHelper.openWebEntity(auctionView.context, builder.build());
        }
    }
}
