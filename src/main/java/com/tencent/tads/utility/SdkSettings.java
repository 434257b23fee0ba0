/*
 * Global app type number, 0 until set, sent with requests.
 */
package com.tencent.tads.utility;

/**
 * 接入应用的类型号（AdSetting.setAppType给出），随请求上报。
 */
public class SdkSettings {
    public static int appType = 0;
}
