package com.tencent.qqcar.manager.http;

import org.apache.http.client.methods.HttpGet;

/**
 * Sends the request as an HTTP GET; its parameters are already in the URL.
 */
public class HttpGetEngine extends HttpEngine {

	public HttpGetEngine(BaseHttpRequest baseRequest) {
		super(baseRequest);
	}

	@Override
	protected void prepareRequest() {
		logTag = HttpGetEngine.class.getSimpleName();
	}

	@Override
	protected void buildRequest() {
		httpRequest = new HttpGet(requestConfig.getUrl());
	}

	@Override
	protected void setupRequest() {
	}
}
