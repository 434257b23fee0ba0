/*
 * Retry click: sends 256 so the loading view shows, then calls requestDetail to issue the detail
 * request again.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 活动详情加载失败后重新请求
 */
class EventLoadingListener implements View.OnClickListener {
    private final EventDetailActivity activity;

    EventLoadingListener(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handler.sendEmptyMessage(256);
        activity.requestDetail();
    }
}
