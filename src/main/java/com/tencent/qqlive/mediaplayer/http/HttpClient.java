/*
 * Wraps NetworkHelper so that every get and post from one instance carries the same header array
 * given at construction, and the handler passed in receives the outcome.
 */
package com.tencent.qqlive.mediaplayer.http;

import com.tencent.qqlive.mediaplayer.sysinfo.NetworkHelper;

/**
 * Sends requests through NetworkHelper with headers fixed for this client.
 */
public class HttpClient {

    private final org.apache.http.Header[] headers;

    public HttpClient(org.apache.http.Header[] headers) {
        this.headers = headers;
    }

    public void get(String url, RequestParams params, ResponseHandler handler) {
        // get passes a null context and a null fifth argument to NetworkHelper; LiveInfoRequester
        // passes the application context here.
        NetworkHelper.get(null, url, headers, params, null, handler);
    }

    public void post(String url, RequestParams params, ResponseHandler handler) {
        NetworkHelper.post(url, headers, params, handler);
    }
}
