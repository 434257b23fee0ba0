/*
 * Intercepts resource loads for an ad page. A request whose url ends with the bridge's import key
 * is served from the stream a subclass provides. A url that fully matches a configured regex is
 * fetched from the mapped address instead. Anything else, or a failed fetch, returns null so the
 * WebView loads the original url itself.
 */
package com.tencent.ads.js;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.ads.utility.SLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告网页的WebViewClient：以AdJsBridge的importKey结尾的脚本请求由getImportJsStream提供；
 * 匹配配置里H5资源正则的请求改从对应的地址取。
 */
public abstract class AdJsWebViewClient extends WebViewClient {

    private static final String TAG = "AdJsWebViewClient";
    private String importKey;
    private HashMap<String, String> h5Resources;

    // 广告的js代码须以 "$SCRIPT_NAME.js" 结尾
    public AdJsWebViewClient(AdJsBridge adJsBridge) {
        // With no bridge the key is empty, which turns off script interception.
        this.importKey = adJsBridge != null ? adJsBridge.getImportKey() : "";
    }

    /**
     * @param resources <地址正则, 替换的资源地址>
     */
    public void setH5Resources(HashMap<String, String> resources) {
        this.h5Resources = resources;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Matches on the url suffix only, so query strings after the name prevent a match.
        if (!TextUtils.isEmpty(importKey) && url.endsWith(importKey)) {
            return new WebResourceResponse("text/javascript", "UTF-8", getImportJsStream(importKey));
        }
        if (h5Resources != null) {
            // HashMap order is unspecified, so when several patterns match, which replacement is
            // used is not fixed; an entry that throws is logged and the loop moves on to the next.
            for (Map.Entry<String, String> entry : h5Resources.entrySet()) {
                HttpURLConnection conn = null;
                try {
                    // String.matches needs the regex to cover the whole url, not just part of it;
                    // an invalid pattern throws and is caught below.
                    if (url.matches(entry.getKey())) {
                        conn = (HttpURLConnection) new URL(entry.getValue()).openConnection();
                        String type = conn.getContentType();
                        // Keeps the part before ';': "text/css; charset=utf-8" gives "text/css",
                        // and a missing type gives "text/plain". The encoding is always declared
                        // as UTF-8.
                        String mime = type == null ? "text/plain" : type.split(";")[0].trim();
                        // The connection stays open, because the WebView reads the body from this
                        // stream.
                        return new WebResourceResponse(mime, "UTF-8", conn.getInputStream());
                    }
                } catch (Exception e) {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    SLog.e(TAG, "load h5 resource failed: " + url, e);
                }
            }
        }
        return null;
    }

    /**
     * Subclasses supply the script body for the import key; the WebView reads the returned stream
     * as UTF-8 JavaScript.
     */
    public abstract InputStream getImportJsStream(String importKey);
}
