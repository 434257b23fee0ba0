/*
 * Finishes whichever Activity it holds when clicked; it keeps only the general Activity type, so
 * any screen can use it.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏右键：看完顾问服务的车系后关闭页面
 */
class RightActionClickListener implements View.OnClickListener {
    private final Activity activity;

    RightActionClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
