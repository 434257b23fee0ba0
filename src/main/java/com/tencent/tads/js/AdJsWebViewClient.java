/*
 * Serves the injected bridge script in place of a network fetch. Any requested URL ending in the
 * bridge's import key, such as "<name>.js", is answered with the subclass's stream as UTF-8
 * JavaScript. Every other URL returns null, so WebView loads it normally.
 */
package com.tencent.tads.js;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;

public abstract class AdJsWebViewClient extends WebViewClient {

    private String importKey;

    // 广告的js代码须以 "$SCRIPT_NAME.js" 结尾
    public AdJsWebViewClient(AdJsBridge adJsBridge) {
        // A null bridge leaves the key empty, which turns interception off.
        this.importKey = adJsBridge != null ? adJsBridge.getImportKey() : "";
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(importKey) && url.endsWith(importKey)) {
            response = new WebResourceResponse("text/javascript", "UTF-8", getImportJsStream(importKey));
        }
        return response;
    }

    /**
     * Called for every matching request; the returned stream is handed to WebView as the response
     * body.
     */
    public abstract InputStream getImportJsStream(String importKey);

}
