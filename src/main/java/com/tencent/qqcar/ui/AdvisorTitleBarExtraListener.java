/*
 * Click handler that jumps AdvisorActivity's list straight to its first row with setSelection(0),
 * without a smooth scroll.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 点标题回到列表顶部
 */
class AdvisorTitleBarExtraListener implements View.OnClickListener {
    final AdvisorActivity activity;

    AdvisorTitleBarExtraListener(AdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.listView.setSelection(0);
    }
}
