/*
 * Click listener that closes the advisor details activity through finish(), the same action as
 * DetailBackClickListener.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 顾问详情页标题栏按钮：关闭页面
 */
class DetailRightClickListener implements View.OnClickListener {
    private final AdvisorDetailsActivity activity;

    DetailRightClickListener(AdvisorDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
