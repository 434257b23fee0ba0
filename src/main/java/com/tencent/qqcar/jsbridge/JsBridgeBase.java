/*
 * Base class for page bridges that answer a page's question about gesture quitting. The page calls
 * getGestureQuit with the name of a JS function. The subclass supplies the boolean, and the value
 * is sent back by loading a javascript: URL that calls that function with the value as JSON.
 */
package com.tencent.qqcar.jsbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;

public abstract class JsBridgeBase {

    protected WebView mWebView;

    public JsBridgeBase(WebView webView) {
        mWebView = webView;
    }

    @JavascriptInterface
    public void getGestureQuit(String callback) {
        this.callJsToJson(callback, this.getGestureQuit());
    }

    public abstract boolean getGestureQuit();

    public abstract void setGestureQuit(boolean isQuit);

    @JavascriptInterface
    private void callJsToJson(String jsMethod, Object data) {
        Gson gson = new Gson();
        if (jsMethod == null) {
            return;
        }

        String imps;
        // Example: jsMethod "onQuit" with data false gives javascript:onQuit(false); null data
        // calls onQuit() with no argument.
        if (data == null) {
            imps = "javascript:" + jsMethod + "()";
        } else {
            imps = "javascript:" + jsMethod + "(" + gson.toJson(data) + ")";
        }

        if (mWebView == null) {
            return;
        }
        mWebView.loadUrl(imps);
    }
}
