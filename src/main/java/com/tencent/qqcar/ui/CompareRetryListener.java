/*
 * Retry on the compare page runs loadIntentData again; no loading message is posted here.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 配置加载失败后重新加载
 */
class CompareRetryListener implements View.OnClickListener {
    private final SerialCompareActivity activity;

    CompareRetryListener(SerialCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadIntentData();
    }
}
