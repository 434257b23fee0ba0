/*
 * Mirrors page progress and title from the ad activity's WebView onto its progress bar and title
 * view.
 */
package com.tencent.qqcar.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 广告页WebChromeClient：显示加载进度和网页标题
 */
class AdWebChromeClient extends WebChromeClient {
    private final AdActivity activity;

    AdWebChromeClient(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progressBar.setProgress(newProgress);
        // The bar hides once progress reaches 100 and shows for any lower value; for example, 42
        // keeps it visible at 42.
        activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Null or empty titles are ignored, so the previous title text stays.
        if (!TextUtils.isEmpty(title)) {
            activity.titleView.setText(title);
        }
    }
}
