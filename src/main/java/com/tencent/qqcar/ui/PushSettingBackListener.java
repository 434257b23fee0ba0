/*
 * Closes the push settings page by finishing the held activity when its title-bar back button is
 * clicked.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 推送设置页标题栏返回
 */
class PushSettingBackListener implements View.OnClickListener {
    private final PushSettingActivity activity;

    PushSettingBackListener(PushSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
