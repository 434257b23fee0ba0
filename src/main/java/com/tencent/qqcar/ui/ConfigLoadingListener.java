/*
 * Posts message 3 before requestConfigs, so the loading panel replaces the error panel while the
 * new request runs.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 参数配置页加载失败后点重试：显示加载中并重新请求
 */
class ConfigLoadingListener implements View.OnClickListener {

    private final CarConfigDetailsActivity activity;

    ConfigLoadingListener(CarConfigDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handler.sendEmptyMessage(3);
        activity.requestConfigs();
    }
}
