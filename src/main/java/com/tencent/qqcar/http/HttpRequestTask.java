/*
 * Wraps one HTTP request so it can run on another thread: run reads the request's method and
 * passes the request and callback to the matching client handler.
 */
package com.tencent.qqcar.http;

/**
 * 根据请求方式执行请求
 */
class HttpRequestTask implements Runnable {
    final HttpUrlConnectionClient client;
    final HttpRequest request;
    final HttpResponseCallback callback;

    HttpRequestTask(HttpUrlConnectionClient client, HttpRequest request, HttpResponseCallback callback) {
        this.client = client;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (request.getMethod()) {
            case POST:
                client.doPost(request, callback);
                return;
            case GET:
                client.doGet(request, callback);
                return;
            // Methods other than POST and GET end up here, and this task never calls the callback
            // for them.
            default:
                return;
        }
    }
}
