/*
 * Restarts advisor loading from page 1 after a failure: it resets mPageIndex, queues message 3 to
 * show loading, then requests the first page.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 加载失败后从第一页重新加载顾问
 */
class SerialAdvisorRefreshListener implements View.OnClickListener {
    private final SerialAdvisorActivity activity;

    SerialAdvisorRefreshListener(SerialAdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mPageIndex = 1;
        activity.mHandler.sendEmptyMessage(3);
        activity.requestAdvisors();
    }
}
