/*
 * Sends values back to a page by calling javascriptBridgeCallBack on the JS object named
 * instanceName, passing the call's numeric id first, through a javascript: URL loaded into the
 * WebView.
 */
package com.tencent.qqcar.jsbridge;

import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.Locale;

public class JsCallback {

    private WebView webView;
    private String instanceName;
    private int callbackId;

    public JsCallback(WebView webView, String instanceName, int callbackId) {
        this.webView = webView;
        this.instanceName = instanceName;
        this.callbackId = callbackId;
    }

    /**
     * 调用JS回调方法
     */
    public void sendResult(Object... data) {
        StringBuilder builder = new StringBuilder();
        int countEach = data.length;
        Gson gson = new Gson();
        int i = 0;

        // Each value is Gson-encoded and joined by commas. Example: sendResult("ok", 2) with
        // instance "bridge" and id 7 loads javascript:bridge.javascriptBridgeCallBack(7, "ok",2);
        for (Object object : data) {
            builder.append(gson.toJson(object));
            if (i < countEach - 1) {
                builder.append(",");
            }
            i++;
        }

        // With no WebView, nothing is sent, and Locale.ENGLISH keeps %d in ASCII digits on any
        // device locale.
        if (webView != null) {
            String imps = String.format(Locale.ENGLISH,
                    "javascript:%s.javascriptBridgeCallBack(%d, %s);", instanceName, callbackId, builder.toString());
            webView.loadUrl(imps);
        }
    }
}
