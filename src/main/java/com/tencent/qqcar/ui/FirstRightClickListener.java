/*
 * Opens LiveHomeActivity on click only when AdActivity's fromHomeLive flag is set; otherwise the
 * click does nothing.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.view.View;

/**
 * 首页直播广告的"全部直播"按钮
 */
class FirstRightClickListener implements View.OnClickListener {
    private final AdActivity activity;

    FirstRightClickListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.fromHomeLive) {
            activity.startActivity(new Intent(activity, LiveHomeActivity.class));
        }
    }
}
