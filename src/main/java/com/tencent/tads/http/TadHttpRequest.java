/*
 * Holds one outgoing HTTP request: target URL, JSON body and the listener told of its outcome.
 * TadHttpService reads the URL, the body string and the listener when it runs the request.
 */
package com.tencent.tads.http;

import org.json.JSONObject;

/**
 * 接受一个HttpRequest
 */
public class TadHttpRequest {

	private String url;
	private JSONObject postJson;
	private String postJsonString;
	private TadHttpListener mListener;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public JSONObject getPostJson() {
		return postJson;
	}

	public void setPostJson(JSONObject postJson) {
		this.postJson = postJson;
		// The body string is what gets sent, so it is cached here. A null argument throws
		// NullPointerException. setPostJsonString later replaces only the string, not postJson.
		this.postJsonString = postJson.toString();
	}

	public TadHttpListener getListener() {
		return mListener;
	}

	public void setListener(TadHttpListener mListener) {
		this.mListener = mListener;
	}

	public String getPostJsonString() {
		return postJsonString;
	}

	public void setPostJsonString(String postJsonString) {
		this.postJsonString = postJsonString;
	}

}
