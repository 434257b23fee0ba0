/*
 * Holds the settings of one GET request to the ad service. Callers build it with the address, fill
 * it through the setters and hand it to the network layer, which reads it back through the
 * getters; VidInfo and VideoInfo set only the parameter map and the request id.
 */
package com.tencent.ads.data;

import java.util.Map;

/**
 * 一次向广告服务的GET请求：地址、参数、UA后缀、超时（毫秒，0为用配置的值）等。
 */
public class AdHttpRequest {
    private String url;
    /**
     * Stays null until setDataMap is called, and the field keeps the very map passed in rather
     * than a copy.
     */
    private Map<String, String> dataMap;
    private String ua;
    /**
     * Retry parameters start on and data encryption starts off; only the setters change them.
     */
    private boolean needRetryParam = true;
    private boolean needEncryptData = false;
    private String reqId;
    private int timeout = 0;
    private String cookie;

    public AdHttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public boolean isNeedRetryParam() {
        return needRetryParam;
    }

    public void setNeedRetryParam(boolean needRetryParam) {
        this.needRetryParam = needRetryParam;
    }

    public boolean isNeedEncryptData() {
        return needEncryptData;
    }

    public void setNeedEncryptData(boolean needEncryptData) {
        this.needEncryptData = needEncryptData;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 请求带的Cookie头，没有时为null。
     */
    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
