/*
 * PUTs the request to its URL with the request parameters as a UTF-8 form body. setupRequest casts
 * the object that buildRequest created, so buildRequest must run before it.
 */
package com.tencent.qqcar.manager.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the request as an HTTP PUT with its parameters as a UTF-8 form body.
 */
public class HttpPutEngine extends HttpEngine {

	public HttpPutEngine(BaseHttpRequest baseRequest) {
		super(baseRequest);
	}

	@Override
	protected void prepareRequest() {
		logTag = HttpPutEngine.class.getSimpleName();
	}

	@Override
	protected void buildRequest() {
		httpRequest = new HttpPut(requestConfig.getUrl());
	}

	@Override
	protected void setupRequest() throws UnsupportedEncodingException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : requestConfig.getParams().entrySet()) {
			// A null value drops that parameter from the form body instead of sending it empty.
			if (entry.getValue() != null) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		((HttpPut) httpRequest).setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
	}
}
