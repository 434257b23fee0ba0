/*
 * Click handler that passes the id of each non-null advisor in AdvisorActivity's list to
 * removeAdvisor, then sends message 1 (no data). The in-memory list is not emptied by this class.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import com.tencent.qqcar.model.Advisor;

/**
 * 清空购车顾问：删除本地保存的全部顾问
 */
class AdvisorTitleBarRightListener implements View.OnClickListener {
    final AdvisorActivity activity;

    AdvisorTitleBarRightListener(AdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Null entries are skipped, since they have no id to remove.
        for (Advisor advisor : activity.advisors) {
            if (advisor != null) {
                activity.removeAdvisor(advisor.getId());
            }
        }
        // 1: 无数据
        activity.handler.sendEmptyMessage(1);
    }
}
