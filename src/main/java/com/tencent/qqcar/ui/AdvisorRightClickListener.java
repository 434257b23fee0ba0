/*
 * Click handler that passes the id of every non-null advisor in MyAdvisorActivity's list to
 * removeAdvisor, then sends message 1 to its handler; the list itself is not changed here.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import com.tencent.qqcar.model.Advisor;

/**
 * 清空我的顾问
 */
class AdvisorRightClickListener implements View.OnClickListener {
    final MyAdvisorActivity activity;

    AdvisorRightClickListener(MyAdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (Advisor advisor : activity.advisors) {
            if (advisor != null) {
                activity.removeAdvisor(advisor.getId());
            }
        }
        activity.handler.sendEmptyMessage(1);
    }
}
