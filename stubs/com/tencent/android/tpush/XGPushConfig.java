// Stand-in for the XG push SDK: the app's access id and key and the debug switch.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    private static boolean debug;
    private static long accessId;
    private static String accessKey = "";

    /**
     * Only stores the flag; unlike the SDK, turning it on adds no logging.
     */
    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean setAccessId(Context context, long id) {
        if (id < 0) {
            return false;
        }
        accessId = id;
        return true;
    }

    public static long getAccessId(Context context) {
        return accessId;
    }

    public static boolean setAccessKey(Context context, String key) {
        if (key == null) {
            return false;
        }
        accessKey = key;
        return true;
    }

    public static String getAccessKey(Context context) {
        return accessKey;
    }

    public static String getToken(Context context) {
        return XGPushManager.getToken(context);
    }
}
