/*
 * Back button handler that closes AdvisorActivity through its close method rather than through
 * finish.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 购车顾问列表页返回
 */
class AdvisorTitleBarBackListener implements View.OnClickListener {
    final AdvisorActivity activity;

    AdvisorTitleBarBackListener(AdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.close();
    }
}
