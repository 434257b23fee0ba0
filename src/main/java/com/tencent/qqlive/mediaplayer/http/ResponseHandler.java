package com.tencent.qqlive.mediaplayer.http;

import org.apache.http.Header;

/**
 * Receives the outcome of one request sent through NetworkHelper: the status, the response
 * headers and the body bytes, or the failure.
 */
public abstract class ResponseHandler {

    public abstract void sendSuccess(int statusCode, Header[] headers, byte[] body);

    public abstract void sendFailure(int statusCode, Header[] headers, byte[] body, Throwable error);
}
