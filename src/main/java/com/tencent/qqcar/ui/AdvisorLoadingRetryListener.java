/*
 * Click handler that retries a failed load by asking AdvisorActivity to load its advisors again.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 加载失败后重新加载购车顾问
 */
class AdvisorLoadingRetryListener implements View.OnClickListener {
    final AdvisorActivity activity;

    AdvisorLoadingRetryListener(AdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadAdvisors();
    }
}
