/*
 * Reports each page load of SupportActivity's WebView to the activity's handler as one of three
 * message codes. onPageStarted resets an error flag, and onReceivedError sets it and posts the
 * error code. onPageFinished posts nothing while the flag is set, so a failed load yields only the
 * error message and not a completed one as well. A load whose URL is empty or about:blank counts
 * as no page at all.
 */
package com.tencent.qqcar.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 客服页WebViewClient：页面加载完成、出错或空白时向SupportActivity的handler报告
 */
class WebViewClientEx extends WebViewClient {
    /** 没有加载到任何页面 */
    static final int SHOW_INITIAL_VIEW = 0x201;
    /** 页面加载出错 */
    static final int SHOW_ERROR_VIEW = 0x202;
    /** 页面加载完成 */
    static final int SHOW_COMPLETED_VIEW = 0x203;

    private final SupportActivity activity;
    /**
     * Per-load flag. It is true from an error until the next page starts loading.
     */
    private boolean error = false;

    WebViewClientEx(SupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        error = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (error) {
            return;
        }
        if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
            activity.handler.sendEmptyMessage(SHOW_INITIAL_VIEW);
        } else {
            activity.handler.sendEmptyMessage(SHOW_COMPLETED_VIEW);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        error = true;
        activity.handler.sendEmptyMessage(SHOW_ERROR_VIEW);
    }
}
