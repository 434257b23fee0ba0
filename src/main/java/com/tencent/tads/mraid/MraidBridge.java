/*
 * JavaScript object that lets a landing page request the share panel; AdWebView registers it under
 * getName() only when JavaScript is on.
 */
package com.tencent.tads.mraid;

import android.webkit.JavascriptInterface;

import com.tencent.tads.view.AdServiceListener;

/**
 * 落地页网页可调用的JS对象（以name注入到页面）：网页可以请求分享当前页面。
 */
public class MraidBridge {
	private final String name;
	private final SharePanelHost shareHost;

	public MraidBridge(String name, SharePanelHost shareHost) {
		this.name = name;
		this.shareHost = shareHost;
	}

	public String getName() {
		return name;
	}

	/**
	 * Called from page script on a WebView thread; without a host nothing happens.
	 */
	@JavascriptInterface
	public void share(String title, String subtitle, String url, String imageUrl) {
		if (shareHost != null) {
			shareHost.showSharePanel(title, subtitle, url, imageUrl, false, (AdServiceListener) null);
		}
	}
}
