package com.tencent.qqcar.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of AskFriendVoteResultActivity: a finished page shows the result (message 0),
 * a failed load shows the error view (message 6). urlLoaded keeps a late error from hiding a page
 * that has loaded.
 */
class VoteResultWebViewClient extends WebViewClient {

    final AskFriendVoteResultActivity activity;

    VoteResultWebViewClient(AskFriendVoteResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.urlLoaded = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!activity.urlLoaded) {
            activity.urlLoaded = true;
            activity.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.urlLoaded = true;
        activity.handler.sendEmptyMessage(errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT
                || errorCode == ERROR_TIMEOUT ? 2 : 6);
    }
}
