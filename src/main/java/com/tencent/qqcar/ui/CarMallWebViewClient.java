/*
 * Reports web view page events to the car mall handler. A page start posts 3 (loading), a finish
 * posts 0 (show page) unless an error came in, and an error posts 1 (network error). URLs the
 * activity handles as a login redirect are kept out of the web view.
 */
package com.tencent.qqcar.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 汽车商城页WebViewClient：拦截网页登录，页面完成或出错时通知消息处理，并挂上登录用的js接口
 */
class CarMallWebViewClient extends WebViewClient {
    private final CarMallRelatedActivity activity;
    private final CarMallRelatedActivity$LoginJavaScriptInterface jsInterface;
    /**
     * Set by onReceivedError and cleared by each onPageStarted, so a finish after a failed load
     * neither shows the page nor records its URL.
     */
    private boolean error = false;

    CarMallWebViewClient(CarMallRelatedActivity activity, CarMallRelatedActivity$LoginJavaScriptInterface jsInterface) {
        this.activity = activity;
        this.jsInterface = jsInterface;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the web view from loading this URL itself.
        if (activity.handleLoginRedirect(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        error = false;
        activity.handler.obtainMessage(3).sendToTarget();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!error) {
            // Only pages that finished without an error are stored in shareUrl.
            activity.shareUrl = url;
            activity.handler.obtainMessage(0).sendToTarget();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        error = true;
        activity.handler.obtainMessage(1).sendToTarget();
    }
}
