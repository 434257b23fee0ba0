/*
 * Forwards the list's pull-to-refresh callback to ShowListActivity.requestShowList; the refresh
 * indicator is stopped later by the finishRefresh calls in the handler callback.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.ui.view.PullRefreshListView;

/**
 * 车展列表下拉刷新
 */
class ShowListListRefreshListener implements PullRefreshListView.RefreshListener {
    private final ShowListActivity activity;

    ShowListListRefreshListener(ShowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.requestShowList();
    }
}
