/*
 * Reports the player level as the API level, for example 21 on an API 21 device.
 */
package com.tencent.tads.utility;

import android.os.Build;

/**
 * 设备的播放能力等级，按系统版本（API级别）计：视频闪屏和视频素材的预下载要求等级不低于配置的值。
 */
public class VcSystemInfo {
    public static int getPlayerLevel() {
        return Build.VERSION.SDK_INT;
    }
}
