/*
 * Issues a GET through a client that does not follow redirects. For a 301 or 302, the result body
 * is the redirect target URL instead of the target's content. Other statuses go through the base
 * handling and body read.
 */
package com.tencent.qqcar.manager.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class HttpNoRedrectGetEngine extends HttpEngine {
	/**
	 * Set only for non-redirect responses, so readBody leaves the Location bytes in place on a
	 * redirect.
	 */
	private boolean needParseBody = false;

	public HttpNoRedrectGetEngine(BaseHttpRequest baseRequest) {
		super(baseRequest);
	}

	@Override
	protected void prepareRequest() {
		logTag = HttpNoRedrectGetEngine.class.getSimpleName();
	}

	@Override
	protected void buildRequest() {
		httpRequest = new HttpGet(requestConfig.getUrl());
	}

	@Override
	protected void setupRequest() {

	}

	@Override
	protected HttpClient createHttpClient() {
		return HttpClientFactory.getNoRedirectHttpClient();
	}

	@Override
	protected void handleResponse(HttpResponse response) {
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == 302 || statusCode == 301) {
			// A redirect is reported as ERROR_HTTP_ACCESS unless a usable Location header turns it
			// into STATUS_OK below.
			result.setResultCode(HttpCode.ERROR_HTTP_ACCESS);
			Header[] headers = response.getHeaders("Location");
			if (headers.length > 0) {
				// The header's string form is "Location: <url>", and the URL is the text after the
				// last space. If there is no space, the result stays ERROR_HTTP_ACCESS.
				String locationHeader = headers[0].toString().trim();
				int pos = locationHeader.lastIndexOf(" ");
				if (pos > 0) {
					locationHeader = locationHeader.substring(++pos);
					result.setResultCode(HttpCode.STATUS_OK);
					// The URL is stored as bytes in the platform default charset.
					result.setBody(locationHeader.getBytes());
				}
			}
		} else {
			super.handleResponse(response);
			needParseBody = true;
		}
	}

	@Override
	protected void readBody(HttpResponse response) throws Exception {
		if (needParseBody) {
			super.readBody(response);
		}
	}
}
