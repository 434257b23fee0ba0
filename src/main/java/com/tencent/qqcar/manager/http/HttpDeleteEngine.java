package com.tencent.qqcar.manager.http;

import org.apache.http.client.methods.HttpDelete;

/**
 * Sends the request as an HTTP DELETE; its parameters are already in the URL.
 */
public class HttpDeleteEngine extends HttpEngine {

	public HttpDeleteEngine(BaseHttpRequest baseRequest) {
		super(baseRequest);
	}

	@Override
	protected void prepareRequest() {
		logTag = HttpDeleteEngine.class.getSimpleName();
	}

	@Override
	protected void buildRequest() {
		httpRequest = new HttpDelete(requestConfig.getUrl());
	}

	@Override
	protected void setupRequest() {
	}
}
