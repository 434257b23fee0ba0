/*
 * Sets up a WebView for ad pages: wide viewport, optional zoomed-out overview, media autoplay
 * without a gesture, and geolocation. injectJavaScript runs a command by loading a javascript: URL
 * on the UI thread of the hosting Activity. setJsWebChromeClient turns on JavaScript and storage
 * and connects an AdJsBridge to this view.
 */
package com.tencent.ads.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.ads.js.AdJsBridge;
import com.tencent.ads.js.AdJsWebChromeClient;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

/**
 * The Class AdWebView is used to display the web ad.
 */
public class AdWebView extends WebView {
	
	private final String TAG = "MraidAdView";
	
	/**
	 * Instantiates a new ad web view.
	 * 
	 * @param context
	 *            the context
	 * @param loadWithOverviewMode
	 *            indicates whether this WebView will load pages zoomed out
	 *            completely
	 */
	public AdWebView(Context context, boolean loadWithOverviewMode) {
		super(context);
		getSettings().setUseWideViewPort(true);
		if(loadWithOverviewMode){
			getSettings().setLoadWithOverviewMode(true);
		}
		
		// setMediaPlaybackRequiresUserGesture exists only from API 17, so older versions skip it.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// 允许媒体在没有用户手势的情况下自动播放。
			getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		
		getSettings().setGeolocationEnabled(true);
		
		if (Utils.isH5Supported()) {
 			// Removes the JavaScript interface registered under this name, so page scripts cannot
 			// reach it.
 			this.removeJavascriptInterface("searchBoxJavaBridge_");  
 		}  
	}

    /**
     * Inject java script.
     * 
     * @param command
     *            the command
     */
	public void injectJavaScript(String command) {
		final String url = "javascript:" + command;
		Context context = getContext();
		// The UI thread is reached through the Activity; with any other context the command is
		// dropped without a log.
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					// Failures from loadUrl are caught and logged at info level, so they never
					// reach the caller.
					try {
						loadUrl(url);
						SLog.i(TAG, "injectScript:" + url);

					} catch (Throwable e) {
						SLog.i(TAG, "injectScript with error:" + e);
					}
				}
			});
		}
	}
	
	public void setJsWebChromeClient(AdJsBridge adJsBridge,
			WebChromeClient webChromeClient) {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setDatabaseEnabled(true);
		// Below API 19 database storage needs an explicit path; later versions manage it
		// themselves.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getSettings().setDatabasePath(
					"/data/data/" + getContext().getPackageName()
							+ "/databases/");
		}
		// A client passed in wins over the bridge's default client; the bridge still receives this
		// view.
		if (webChromeClient != null) {
			setWebChromeClient(webChromeClient);
		}
		if (adJsBridge != null) {
			if (webChromeClient == null) {
				setWebChromeClient(new AdJsWebChromeClient(adJsBridge));
			}
			adJsBridge.setWebView(this);
		}
	}
}
