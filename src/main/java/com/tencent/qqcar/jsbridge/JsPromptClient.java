/*
 * Sends every JS prompt() message to JsBridgeHandler as a call message.
 */
package com.tencent.qqcar.jsbridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JsPromptClient extends WebChromeClient {

    private JsBridgeHandler bridge;

    public JsPromptClient(Object target) {
        bridge = new JsBridgeHandler(target);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The handler's reply string becomes prompt()'s return value in the page; returning true
        // suppresses the dialog.
        result.confirm(bridge.invokeMethod(view, message, url));
        return true;
    }
}
