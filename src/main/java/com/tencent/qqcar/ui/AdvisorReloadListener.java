/*
 * Click handler that asks MyAdvisorActivity to load its advisors again, for example after a failed
 * load.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 重新加载我的顾问
 */
class AdvisorReloadListener implements View.OnClickListener {
    final MyAdvisorActivity activity;

    AdvisorReloadListener(MyAdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadAdvisors();
    }
}
