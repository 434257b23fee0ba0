package com.tencent.qqlive.api;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

/**
 * The native statistics library: playback times and key-values are collected in native code and
 * sent with report. Where the library does not load, isLoadSucceed is false and callers skip it.
 */
public class JniStatistic {

    private static final String LIB_NAME = "qqlivestat";

    private static boolean loadSucceed;

    static {
        try {
            System.loadLibrary(LIB_NAME);
            loadSucceed = true;
        } catch (Throwable e) {
            loadSucceed = false;
            Logger.log("JniStatistic.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                    "load " + LIB_NAME + " failed: " + e.toString());
        }
    }

    public static boolean isLoadSucceed() {
        return loadSucceed;
    }

    public static native void setTimeVal(short key, long start, long end);

    public static native void getTimeVal(long[] times);

    public static native void setTime(short key);

    public static native void setCommand(short command);

    public static native void setIntKV(short key, int value);

    public static native void setLongKV(short key, long value);

    public static native void setStringKV(short key, String value);

    public static native int report(String data, short type, boolean sync, int timeoutMs);

    public static native void clear();
}
