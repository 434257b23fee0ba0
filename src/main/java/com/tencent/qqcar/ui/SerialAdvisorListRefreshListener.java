/*
 * Loads the next advisor page when the list reaches its end: while mHasMore is set it raises
 * mPageIndex by one, for example from 2 to 3, and requests again; otherwise it does nothing.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.ui.view.PullRefreshListView;

/**
 * 列表底部加载下一页顾问
 */
class SerialAdvisorListRefreshListener implements PullRefreshListView.LoadMoreListener {
    private final SerialAdvisorActivity activity;

    SerialAdvisorListRefreshListener(SerialAdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (activity.mHasMore) {
            activity.mPageIndex++;
            activity.requestAdvisors();
        }
    }
}
