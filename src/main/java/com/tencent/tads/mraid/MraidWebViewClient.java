/*
 * A WebViewClient that ties page loading to an MraidWebView. It supplies the bundled MRAID script
 * whenever the bridge asks for an import, sets the view's loaded flag as pages start and finish,
 * and passes each page event on to the view's Handler if one is set.
 */
package com.tencent.tads.mraid;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.tencent.tads.jsbridge.BridgeWebViewClient;
import com.tencent.tads.jsbridge.MraidBridge;

import java.io.InputStream;

class MraidWebViewClient extends BridgeWebViewClient {

    final MraidWebView webView;

    public MraidWebViewClient(MraidWebView webView, MraidBridge bridge) {
        super(bridge);
        this.webView = webView;
    }

    @Override
    public InputStream getImportJsStream(String url) {
        // The url is ignored; every import request gets the same asset stream, which may be null.
        return webView.getMraidJs();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loaded = true;

        if (webView.handler != null) {
            webView.handler.webViewPageFinished(view);
        }

        // Applies after every finished page, so a reloaded view can still take keyboard focus on
        // touch.
        view.setFocusableInTouchMode(true);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Reset at each page start, so loaded reflects only the page currently loading.
        webView.loaded = false;

        if (webView.handler != null) {
            webView.handler.webViewPageStarted(view);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webView.handler != null) {
            webView.handler.webViewReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (this.webView.handler != null) {
            // The parameter hides the field, so this.webView is needed for the handler; returning
            // false without a handler lets the WebView load the URL itself.
            return this.webView.handler.webViewShouldOverrideUrlLoading((MraidWebView) webView, url);
        } else {
            return false;
        }
    }
}
