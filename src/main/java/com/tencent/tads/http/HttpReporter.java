/*
 * Wraps a TadRequestListener to time one material download and mark it as received or failed;
 * after a finished download it can also request a report URL.
 */
package com.tencent.tads.http;

import android.text.TextUtils;

import com.tencent.tads.utility.TadHttpUtils;

/**
 * 素材下载的网络统计（经TadRequestListener记入TadMonitor）和下载完成的上报。
 */
public class HttpReporter {
    private final TadRequestListener listener;

    /**
     * @param type 请求类型：im图片，vi视频，h5 H5包
     */
    public HttpReporter(String type) {
        // Timing starts here, so start() is only needed to restart it.
        listener = new TadRequestListener(type);
        listener.onStart();
    }

    public void start() {
        listener.onStart();
    }

    public void succeed() {
        listener.onReceived();
    }

    public void fail() {
        listener.onFailed();
    }

    /**
     * 下载完成：记下用时并请求上报地址。
     */
    public void report(String reportUrl) {
        listener.onReceived();
        if (!TextUtils.isEmpty(reportUrl)) {
            TadHttpUtils.ping(reportUrl);
        }
    }
}
