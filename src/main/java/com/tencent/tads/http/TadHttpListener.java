/*
 * Callbacks for one ad HTTP request: start, received JSON response, failure.
 */
package com.tencent.tads.http;

/**
 * 一次广告HTTP请求的开始、收到应答和失败。
 */
public interface TadHttpListener {
    void onStart();

    void onReceived(String json);

    void onFailed();
}
