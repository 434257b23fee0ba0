/*
 * Scrolls the news web view back to its top-left corner on a title click; does nothing while
 * webView is still null.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 点击资讯详情页标题栏回到顶部
 */
class HomeNewsDetailTitleClickListener implements View.OnClickListener {
    private final HomeNewsDetailActivity activity;

    HomeNewsDetailTitleClickListener(HomeNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView != null) {
            activity.webView.scrollTo(0, 0);
        }
    }
}
