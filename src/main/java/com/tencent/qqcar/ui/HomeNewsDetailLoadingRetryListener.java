/*
 * Retry click: passes the activity's current newsId to HomeNewsDetailActivity.access$2100, so the
 * retry uses whichever id the activity holds at that moment.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 资讯详情加载失败后重新请求
 */
class HomeNewsDetailLoadingRetryListener implements View.OnClickListener {
    private final HomeNewsDetailActivity activity;

    HomeNewsDetailLoadingRetryListener(HomeNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HomeNewsDetailActivity.access$2100(activity, activity.newsId);
    }
}
