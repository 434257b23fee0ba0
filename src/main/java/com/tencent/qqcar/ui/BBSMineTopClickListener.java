package com.tencent.qqcar.ui;

import android.view.View;

import com.tencent.qqcar.ui.fragment.BBSMineFragment;

/**
 * Title of BBSMineActivity: scrolls the list of the page shown to the top.
 */
class BBSMineTopClickListener implements View.OnClickListener {

    final BBSMineActivity activity;

    BBSMineTopClickListener(BBSMineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pagerAdapter != null) {
            // Null when the page has not been created yet or was destroyed.
            BBSMineFragment fragment = activity.pagerAdapter.getFragment(activity.currentPage);
            if (fragment != null) {
                fragment.scrollToTop();
            }
        }
    }
}
