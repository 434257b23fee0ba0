/*
 * Title-bar back handler shared by several activities. An AdActivity gets handleBackPress, which
 * may step back in its web page, and any other activity is finished.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏返回：广告页的网页能后退时后退，其他页面直接关闭
 */
class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity instanceof AdActivity) {
            ((AdActivity) activity).handleBackPress();
        } else {
            activity.finish();
        }
    }
}
