/*
 * Configures an ad web view for MRAID content. The constructor turns off scrolling and scroll
 * bars, makes the background transparent, and enables multiple windows, plugins and media playback
 * without a user gesture. It also installs an inner client that serves the bundled mraid.js asset
 * for script imports. The client's page-start, page-finish, error and URL-override callbacks
 * update the loaded flag and forward to one optional Handler set through setHandler. Touch
 * handling keeps ancestor views from taking a gesture while it is in progress.
 */
package com.tencent.ads.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.ads.js.AdJsBridge;
import com.tencent.ads.js.AdJsWebViewClient;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.view.AdWebView;

import java.io.IOException;
import java.io.InputStream;

public class MraidWebView extends AdWebView {

    /**
     * Optional listener; while it is null, page events are not forwarded and
     * shouldOverrideUrlLoading returns false, so the web view loads the URL itself.
     */
    private Handler handler = null; // 回调，便于页面处理事件
    /**
     * Set false on each page start and true on each page finish, so isLoaded reports whether the
     * most recent navigation has completed.
     */
    private boolean loaded = false;

    @SuppressLint("SetJavaScriptEnabled")
    public MraidWebView(Context context, boolean skipH5Resources, AdJsBridge jsBridge) {
        super(context, false);

        // 设置支持JS桥
        setJsWebChromeClient(jsBridge, null);

        // 这里设置不支持滚动
        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // 设置背景色透明
        setBackgroundColor(Color.TRANSPARENT);

        // 支持多窗口
        getSettings().setSupportMultipleWindows(true);
        // 支持插件
        getSettings().setPluginState(WebSettings.PluginState.ON);
        // Below Jelly Bean the view draws on a software layer; newer versions keep the default
        // layer type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 媒体播放不需要用户手势
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // 添加自定义的JS桥
        MraidWebViewClient webViewClient = new MraidWebViewClient(jsBridge);
        // Unless the caller asks to skip them, the client gets the H5 resources held by the
        // AdConfig singleton.
        if (!skipH5Resources) {
            webViewClient.setH5Resources(AdConfig.getInstance().getH5Resources());
        }
        setWebViewClient(webViewClient);
    }

    private class MraidWebViewClient extends AdJsWebViewClient {

        public MraidWebViewClient(AdJsBridge jsBridge) {
            super(jsBridge);
        }

        /**
         * Ignores the requested url and answers every import with the packaged mraid.js asset.
         */
        @Override
        public InputStream getImportJsStream(String url) {
            return getMraidJs();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loaded = true;
            if (handler != null) {
                handler.webViewPageFinished(view);
            }
            view.setFocusableInTouchMode(true);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loaded = false;
            if (handler != null) {
                handler.webViewPageStarted(view);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (handler != null) {
                handler.webViewReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The handler decides whether the load is taken over; the cast holds because this
            // client is only installed, in the constructor, on a MraidWebView.
            if (handler != null) {
                return handler.webViewShouldOverrideUrlLoading(
                        (MraidWebView) view, url);
            }
            return false;
        }
    }

    // 获取MRAID命令JS
    private InputStream getMraidJs() {
        // A missing or unreadable asset yields null instead of an exception.
        try {
            return getContext().getAssets().open("js/mraid.js");
        } catch (IOException e) {
            return null;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 加载html模板
     *
     * @param baseUrl
     * @param content
     */
    public void loadFragment(String baseUrl, String content) {
        // Loads the HTML string as UTF-8 text/html relative to baseUrl, so relative links and
        // scripts in the fragment resolve against it; no history URL is given.
        loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", null);
    }

    /**
     * 对于滚动的处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_DOWN, ancestors are asked not to intercept the gesture, so an enclosing scroll
        // container does not take it from the ad. UP or CANCEL hands interception back, and the
        // event then goes to the normal WebView handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(event);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    // 回调，便于页面处理事件
    public interface Handler {
        public void webViewPageStarted(WebView view);

        public void webViewPageFinished(WebView view);

        public void webViewReceivedError(WebView view, int errorCode,
                String description, String failingUrl);

        public boolean webViewShouldOverrideUrlLoading(WebView view, String url);
    }

}
