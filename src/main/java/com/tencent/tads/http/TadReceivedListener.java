/*
 * Single callback fired once a channel ad request has completed.
 */
package com.tencent.tads.http;

/**
 * 频道广告请求完成后的通知。
 */
public interface TadReceivedListener {
    void onAdReceived();
}
