/*
 * Close button of the ad screen: a click only finishes AdActivity.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 广告页关闭按钮
 */
class CloseClickListener implements View.OnClickListener {
    private final AdActivity activity;

    CloseClickListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
