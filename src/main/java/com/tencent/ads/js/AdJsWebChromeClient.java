/*
 * Answers JavaScript prompt calls from an ad page by handing the prompt message to AdJsBridge and
 * returning its result as the prompt's value.
 */
package com.tencent.ads.js;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.ads.utility.SLog;

/**
 * 把网页里prompt发出的JS调用交给AdJsBridge处理，并把结果作为prompt的返回值。
 */
public class AdJsWebChromeClient extends WebChromeClient {

	private static final String TAG = "AdJsWebChromeClient";
	private AdJsBridge adJsBridge;

	public AdJsWebChromeClient(AdJsBridge adJsBridge) {
		super();
		this.adJsBridge = adJsBridge;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		// Without a bridge, prompts get the WebView's default handling.
		if (adJsBridge == null) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		SLog.i(TAG, "request:" + message);
		String response = adJsBridge.invokeJavascriptInterface(message);
		SLog.i(TAG, "response:" + response);
		// Confirming with the bridge's response makes it the value the page's prompt call returns.
		result.confirm(response);
		// Returning true tells the WebView the prompt was handled, so no dialog is shown.
		return true;
	}
}
