package com.tencent.qqcar.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqcar.model.Auction;

/**
 * Handler callback of HomeAuctionView: 0 carries a fresh Auction, 2 a failed request, 256 starts
 * the bid-row scroll and 257 takes one step of it. The row first scrolls up out of sight, then
 * the pending bid is written and scrolls in from below.
 */
class HandlerCallback implements Handler.Callback {
    /** Delay between two scroll steps, in milliseconds. */
    private static final long STEP_DELAY = 30L;
    /** Number of steps the row takes to move one line. */
    private static final int STEPS = 10;
    /** Failed refreshes in a row after which the view stops retrying. */
    private static final int MAX_RETRY = 3;

    final HomeAuctionView auctionView;

    HandlerCallback(HomeAuctionView auctionView) {
        this.auctionView = auctionView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Auction auction = (Auction) msg.obj;
                auctionView.hideLoading();
                if (HomeAuctionView.shouldRebind(auctionView, auction) || !auctionView.loaded) {
                    auctionView.bindAuction(auction);
                }
                auctionView.auction = auction;
                auctionView.loaded = true;
                auctionView.retryCount = 0;
                auctionView.lastRequestTime = System.currentTimeMillis();
                scheduleRefresh();
                return true;
            case 2:
                if (!auctionView.loaded) {
                    auctionView.showLoadError();
                }
                auctionView.retryCount++;
                if (auctionView.retryCount < MAX_RETRY) {
                    scheduleRefresh();
                }
                return true;
            case 256:
                // A paused card keeps the pending row; it is shown at the next start.
                if (auctionView.pendingPrice != null && !auctionView.paused) {
                    auctionView.scrollPosition = 0;
                    auctionView.handler.obtainMessage(257).sendToTarget();
                }
                return true;
            case 257:
                scrollStep();
                return true;
            default:
                return false;
        }
    }

    private void scheduleRefresh() {
        auctionView.handler.postDelayed(new HomeAuctionView$HandlerCallback$1(this), auctionView.refreshIntervalMs);
    }

    private void scrollStep() {
        int height = auctionView.bidLeftView.getHeight();
        if (height <= 0) {
            // Not laid out yet: the pending row is written straight away.
            showPending();
            return;
        }
        int step = Math.max(1, height / STEPS);
        if (auctionView.scrollPosition < height) {
            // the current row moves up and out
            scrollRow(step);
            auctionView.scrollPosition += step;
            if (auctionView.scrollPosition >= height) {
                showPending();
                // The new row starts one line below and comes in from there.
                auctionView.bidLeftView.setVisibility(View.INVISIBLE);
                auctionView.bidMiddleView.setVisibility(View.INVISIBLE);
                auctionView.bidRightView.setVisibility(View.INVISIBLE);
                scrollRowTo(auctionView.scrollPosition - 2 * height);
                auctionView.handler.post(new HomeAuctionView$HandlerCallback$3(this));
            } else {
                auctionView.handler.postDelayed(new HomeAuctionView$HandlerCallback$4(this), STEP_DELAY);
            }
        } else if (auctionView.scrollPosition < 2 * height) {
            // the new row moves up into place
            int left = 2 * height - auctionView.scrollPosition;
            int move = Math.min(step, left);
            scrollRow(move);
            auctionView.scrollPosition += move;
            if (auctionView.scrollPosition >= 2 * height) {
                scrollRowTo(0);
                if (auctionView.pendingPrice != null) {
                    // a newer bid came in during the scroll
                    auctionView.handler.postDelayed(new HomeAuctionView$HandlerCallback$2(this), STEP_DELAY);
                }
            } else {
                auctionView.handler.postDelayed(new HomeAuctionView$HandlerCallback$4(this), STEP_DELAY);
            }
        }
    }

    private void showPending() {
        if (auctionView.pendingPrice != null) {
            auctionView.bidLeftView.setText(auctionView.pendingPrice);
            auctionView.bidMiddleView.setText(auctionView.pendingPhone);
            auctionView.bidRightView.setText(auctionView.pendingTime);
            auctionView.pendingPrice = null;
            auctionView.pendingPhone = null;
            auctionView.pendingTime = null;
        }
    }

    private void scrollRow(int dy) {
        auctionView.bidLeftView.scrollBy(0, dy);
        auctionView.bidMiddleView.scrollBy(0, dy);
        auctionView.bidRightView.scrollBy(0, dy);
    }

    private void scrollRowTo(int y) {
        auctionView.bidLeftView.scrollTo(0, y);
        auctionView.bidMiddleView.scrollTo(0, y);
        auctionView.bidRightView.scrollTo(0, y);
    }
}
