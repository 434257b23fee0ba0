package com.tencent.qqcar.ui;

import com.tencent.qqcar.ui.view.PullRefreshListView;

/**
 * "Load more" footer of AskFriendActivity's vote history: asks for the next page; loadPage does
 * nothing once every record is loaded.
 */
class AskFriendFootListener implements PullRefreshListView.LoadMoreListener {

    final AskFriendActivity activity;

    AskFriendFootListener(AskFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (activity.isAllLoaded()) {
            activity.listView.setLoadStatus(false, false);
        } else {
            activity.loadPage();
        }
    }
}
