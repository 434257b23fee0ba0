/*
 * Closes MyAdvisorActivity when its back control is clicked, by calling finish on the stored
 * activity.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 我的顾问页返回
 */
class AdvisorBackClickListener implements View.OnClickListener {
    final MyAdvisorActivity activity;

    AdvisorBackClickListener(MyAdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
