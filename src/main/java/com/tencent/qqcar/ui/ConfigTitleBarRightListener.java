/*
 * Jumps the config list to its first row. With no list or no rows the click is ignored, so
 * setSelection never runs on empty data.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 参数配置页标题栏右侧按钮：回到列表顶部
 */
class ConfigTitleBarRightListener implements View.OnClickListener {

    private final CarConfigDetailsActivity activity;

    ConfigTitleBarRightListener(CarConfigDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.listView != null && activity.listView.getCount() > 0) {
            activity.listView.setSelection(0);
        }
    }
}
