/*
 * Gates SDK logging on the public enabled flag and sends messages through SLog at info or debug
 * level, under a default tag when none is given.
 */
package com.tencent.tads.utility;

import com.tencent.ads.utility.SLog;

/**
 * 广告SDK的日志开关和输出，enabled为false时不输出。
 */
public class AdLog {
    private static final String TAG = "TadSdk";

    /**
     * Off by default; any code can change it at runtime.
     */
    public static boolean enabled = false;

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            SLog.i(tag, msg);
        }
    }

    /**
     * Same output as log(tag, msg).
     */
    public static void info(String tag, String msg) {
        if (enabled) {
            SLog.i(tag, msg);
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            SLog.d(tag, msg);
        }
    }
}
