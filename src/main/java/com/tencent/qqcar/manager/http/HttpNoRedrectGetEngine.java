package com.tencent.qqcar.manager.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Uses a client that does not follow redirects, so a redirect target is returned instead of being
 * fetched.
 */
public class HttpNoRedrectGetEngine extends HttpEngine {
	private boolean needParseBody = false;

	public HttpNoRedrectGetEngine(BaseHttpRequest baseRequest) {
		super(baseRequest);
	}

	@Override
	protected void initTag() {
		TAG = HttpNoRedrectGetEngine.class.getSimpleName();
	}

	@Override
	protected void initRequest() {
		requestBase = new HttpGet(baseRequest.getUrl());
	}

	@Override
	protected void setRequestParams() throws UnsupportedEncodingException {

	}

	@Override
	protected HttpClient getHttpClient() {
		return HttpConnManager.getNoRedirectHttpClient();
	}

	@Override
	protected void parseHeader(HttpResponse response) {
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == 302 || statusCode == 301) {
			httpResult.setResultCode(HttpCode.ERROR_NET_ACCESS);
			Header[] headers = response.getHeaders("Location");
			if (headers.length > 0) {
				// The header's string form is "Location: <url>", and the URL is the text after the
				// last space. If there is no space, the result stays ERROR_NET_ACCESS.
				String locationHeader = headers[0].toString().trim();
				int pos = locationHeader.lastIndexOf(" ");
				if (pos > 0) {
					locationHeader = locationHeader.substring(++pos);
					httpResult.setResultCode(HttpCode.STATUS_OK);
					httpResult.setData(locationHeader.getBytes());
				}
			}
		} else {
			super.parseHeader(response);
			needParseBody = true;
		}
	}

	@Override
	protected void parseBody(HttpResponse response) throws Exception {
		// Redirect responses skip body parsing, which keeps the Location value as the data.
		if (needParseBody) {
			super.parseBody(response);
		}
	}
}
