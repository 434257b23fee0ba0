package com.tencent.qqcar.ui.fragment;

import com.tencent.qqcar.ui.view.PullRefreshListView;

/**
 * "Load more" footer of BBSMineFragment's list: asks for the next page while more pages exist.
 */
class BBSMineFootClickListener implements PullRefreshListView.LoadMoreListener {

    final BBSMineFragment fragment;

    BBSMineFootClickListener(BBSMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if (fragment.hasMore) {
            fragment.page++;
            fragment.requestArticles();
        }
    }
}
