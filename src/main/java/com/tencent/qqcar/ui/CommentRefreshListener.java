/*
 * Loads the next page of advisor comments when the list asks for more. It only does so while
 * hasMore is set; otherwise the call is ignored.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.ui.view.PullRefreshListView;

/**
 * 顾问点评加载下一页
 */
class CommentRefreshListener implements PullRefreshListView.LoadMoreListener {
    private final AdvisorDetailsActivity activity;

    CommentRefreshListener(AdvisorDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (activity.hasMore) {
            // The page number is advanced before loadComments is called.
            activity.page++;
            activity.loadComments();
        }
    }
}
