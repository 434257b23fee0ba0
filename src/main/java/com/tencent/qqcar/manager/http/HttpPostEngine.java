/*
 * POSTs the request to its URL with the request parameters as a UTF-8 form body. buildRequest
 * creates the HttpPost and setupRequest fills its body, so the cast in setupRequest needs
 * buildRequest to have run first.
 */
package com.tencent.qqcar.manager.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the request as an HTTP POST with its parameters as a UTF-8 form body.
 */
public class HttpPostEngine extends HttpEngine {

	public HttpPostEngine(BaseHttpRequest baseRequest) {
		super(baseRequest);
	}

	@Override
	protected void prepareRequest() {
		logTag = HttpPostEngine.class.getSimpleName();
	}

	@Override
	protected void buildRequest() {
		httpRequest = new HttpPost(requestConfig.getUrl());
	}

	@Override
	protected void setupRequest() throws UnsupportedEncodingException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : requestConfig.getParams().entrySet()) {
			// Parameters with a null value are left out of the body rather than sent empty.
			if (entry.getValue() != null) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
	}
}
