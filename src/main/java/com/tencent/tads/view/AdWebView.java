/*
 * WebView for landing pages whose settings follow two flags and which exposes a MraidBridge to
 * page script.
 */
package com.tencent.tads.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.tads.mraid.MraidBridge;

/**
 * 落地页的WebView：可选开启JS和缓存，有MraidBridge时把它注入页面。
 */
public class AdWebView extends WebView {

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public AdWebView(Context context, boolean enableJs, boolean enableCache, MraidBridge bridge) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(enableJs);
		// DOM storage follows the JavaScript flag, since only script can use it.
		settings.setDomStorageEnabled(enableJs);
		// LOAD_NO_CACHE loads from the network instead of the cache.
		settings.setCacheMode(enableCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Without JavaScript the bridge would be unreachable, so it is added only when script is
		// on.
		if (enableJs && bridge != null) {
			addJavascriptInterface(bridge, bridge.getName());
		}
	}
}
