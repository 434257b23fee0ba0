package com.tencent.qqcar.config;

/**
 * Application ids under which the app registers with outside SDKs.
 */
public class SdkConstants {

    /**
     * 设备id服务的应用id
     */
    public static final String OMGID_APP_ID = "1000001";

    /**
     * 语音识别的应用id
     */
    public static final String XUNFEI_ID = "00000000";
}
