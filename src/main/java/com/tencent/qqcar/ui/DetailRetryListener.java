/*
 * Retry click: sends 0 before calling loadDetail, so the loading view message is queued ahead of
 * the new request's outcome.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 顾问详情加载失败后重试
 */
class DetailRetryListener implements View.OnClickListener {
    private final AdvisorDetailsActivity activity;

    DetailRetryListener(AdvisorDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handler.sendEmptyMessage(0);
        activity.loadDetail();
    }
}
