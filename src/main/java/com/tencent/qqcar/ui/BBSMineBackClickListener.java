package com.tencent.qqcar.ui;

import android.view.View;

/**
 * Back button of BBSMineActivity's title bar: closes the screen.
 */
class BBSMineBackClickListener implements View.OnClickListener {

    final BBSMineActivity activity;

    BBSMineBackClickListener(BBSMineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
