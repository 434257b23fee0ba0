/*
 * Retry click on the car mall page: it posts message 3 so the loading panel shows, then reloads
 * the web view; without a web view nothing happens.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 汽车商城页加载失败后重新加载
 */
class CarMallReloadListener implements View.OnClickListener {
    private final CarMallRelatedActivity activity;

    CarMallReloadListener(CarMallRelatedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView != null) {
            activity.handler.obtainMessage(3).sendToTarget();
            activity.webView.reload();
        }
    }
}
