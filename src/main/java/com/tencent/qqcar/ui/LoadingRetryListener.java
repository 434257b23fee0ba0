/*
 * Retries a failed ad page load: if the web view and the ad URL both exist, it posts message 3 to
 * the activity's handler and reloads that URL.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 广告页加载失败后重试
 */
class LoadingRetryListener implements View.OnClickListener {
    private final AdActivity activity;

    LoadingRetryListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView != null && activity.adUrl != null) {
            activity.messageHandler.obtainMessage(3).sendToTarget();
            activity.webView.loadUrl(activity.adUrl);
        }
    }
}
