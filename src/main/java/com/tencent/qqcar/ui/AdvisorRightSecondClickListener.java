/*
 * Click handler that jumps MyAdvisorActivity's list view straight back to its first row with
 * setSelection(0), without a smooth scroll.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 点标题栏回到列表顶部
 */
class AdvisorRightSecondClickListener implements View.OnClickListener {
    final MyAdvisorActivity activity;

    AdvisorRightSecondClickListener(MyAdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.listView.setSelection(0);
    }
}
