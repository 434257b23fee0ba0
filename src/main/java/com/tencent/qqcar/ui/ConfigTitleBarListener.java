/*
 * Back control of the config page's title bar: a click only finishes CarConfigDetailsActivity.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 参数配置页标题栏返回
 */
class ConfigTitleBarListener implements View.OnClickListener {

    private final CarConfigDetailsActivity activity;

    ConfigTitleBarListener(CarConfigDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
