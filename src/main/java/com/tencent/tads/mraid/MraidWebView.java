/*
 * A web view for MRAID ads, with a transparent background, no scrolling and multiple windows
 * enabled. Its client, MraidWebViewClient, supplies the MRAID script from assets, sets the loaded
 * flag as pages start and finish, and forwards page events to the Handler set here. The fields
 * handler and loaded are package-private so that the client can read and write them.
 */
package com.tencent.tads.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.tads.jsbridge.MraidBridge;
import com.tencent.ads.service.AdService;
import com.tencent.ads.view.AdWebView;

import java.io.IOException;
import java.io.InputStream;

public class MraidWebView extends AdWebView {

    Handler handler = null;
    boolean loaded = false;

    @SuppressLint("SetJavaScriptEnabled")
    public MraidWebView(Context context, boolean inList, MraidBridge mraidBridge) {
        super(context, false, true, mraidBridge);

        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(Color.TRANSPARENT);

        getSettings().setSupportMultipleWindows(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);

        // On API 11 to 15 the view is drawn in software.
        if ((Build.VERSION.SDK_INT >= 11) && (Build.VERSION.SDK_INT < 16)) {
            setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        /*
         * 要自动播放mp4，4.2需要下面这个设置
         */
        if (Build.VERSION.SDK_INT >= 17) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // The client is only installed from API 11 up; below that, loaded never changes and the
        // Handler gets no page events.
        if (Build.VERSION.SDK_INT >= 11) {
            MraidWebViewClient wvClient = new MraidWebViewClient(this, mraidBridge);
            // Preloaded H5 resources are passed to the client only when the view is not inside a
            // list.
            if (!inList) {
                wvClient.setH5Resources(AdService.getInstance().getH5Resources());
            }
            setWebViewClient(wvClient);
        }
    }

    /**
     * Returns a new stream on the bundled MRAID script each call, or null if the asset can't be
     * opened; the caller closes it.
     */
    final InputStream getMraidJs() {
        InputStream is = null;
        try {
            is = getContext().getAssets().open("js/tadmraid.js");
        } catch (IOException e) {

        }

        return is;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadFragment(String url, String data) {
        loadDataWithBaseURL(url, data, "text/html", "UTF-8", null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Holds off parent interception from finger-down until up or cancel, so a scrolling parent
        // can't take over a gesture inside the ad.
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

    public interface Handler {
        void webViewPageStarted(WebView webView);

        void webViewPageFinished(WebView webView);

        boolean webViewShouldOverrideUrlLoading(WebView webView, String url);

        void webViewReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }
}
