/*
 * Carries the bridge protocol over JS prompt(). Each prompt message is passed to
 * AdJsBridge.invokeJavascriptInterface, and its JSON reply becomes prompt's return value. Prompts
 * not made by the bridge also go there and get a 500 reply.
 */
package com.tencent.tads.js;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.ads.utility.SLog;

public class AdJsWebChromeClient extends WebChromeClient {

	private AdJsBridge adJsBridge;
	private final String TAG = "MraidAdView";

	public AdJsWebChromeClient(AdJsBridge adJsBridge) {
        super();
		this.adJsBridge = adJsBridge;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
	    SLog.i(TAG, "request:" + message);
		String response = adJsBridge.invokeJavascriptInterface(message);
		SLog.i(TAG, "response:" + response);
		// Confirming with the response makes prompt() return it; returning true stops WebView from
		// showing its own prompt dialog.
		result.confirm(response);
		return true;
	}

}
