/*
 * Allows material downloads only while Wi-Fi is connected.
 */
package com.tencent.tads.utility;

/**
 * 素材下载的网络条件。
 */
public class NetworkUtils {
    /**
     * 视频素材只在WIFI下下载。
     */
    public static boolean isDownloadAllowed() {
        return SystemUtil.isWifiConnected();
    }
}
