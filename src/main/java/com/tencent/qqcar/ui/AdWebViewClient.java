/*
 * Watches the ad page's WebView loads and reports the outcome to AdActivity's messageHandler,
 * whose callback turns message 0 into showing the page and message 1 into a network error view.
 * The error flag is shared by the callbacks of one load: onPageStarted resets it, onReceivedError
 * sets it, and onPageFinished reads it.
 */
package com.tencent.qqcar.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广告页WebViewClient：拦截登录跳转，页面完成或出错时通知消息处理
 */
class AdWebViewClient extends WebViewClient {
    private final AdActivity activity;
    /** 本次加载是否出错，出错时不再发送完成消息 */
    private boolean error = false;

    AdWebViewClient(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When the activity handles the url as a login redirect, returning true stops the WebView
        // from loading it itself.
        if (activity.handleLoginRedirect(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        error = false;
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
        // WebView still calls onPageFinished after a failed load, so without this check message 0
        // would replace the error view with the broken page.
        if (!error) {
            activity.messageHandler.obtainMessage(0).sendToTarget();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        error = true;
        activity.messageHandler.obtainMessage(1).sendToTarget();
    }
}
