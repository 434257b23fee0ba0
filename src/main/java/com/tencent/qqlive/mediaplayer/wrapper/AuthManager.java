package com.tencent.qqlive.mediaplayer.wrapper;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

/**
 * The SDK's authorization: the player opens videos only after TVK_SDKMgr.initSdk has registered
 * the application (authorize). Configuration the authorization brings with it (JSON) is kept for
 * the download module.
 */
public class AuthManager {

    private static volatile boolean authorized = false;
    private static volatile String authConfig = "";

    /**
     * Registers the application; a null context leaves the SDK unauthorized.
     */
    public static synchronized void authorize(Context context, String appKey) {
        if (context == null) {
            Logger.log("AuthManager.java", 0, 10, "MediaPlayerMgr", "authorize failed, context is null");
            authorized = false;
            return;
        }
        authorized = true;
        Logger.log("AuthManager.java", 0, 40, "MediaPlayerMgr", "authorized, package: "
                + context.getPackageName());
    }

    public static boolean isAuthorized() {
        return authorized;
    }

    /**
     * Configuration delivered with the authorization, "" when there is none.
     */
    public static String getAuthConfig() {
        return authConfig;
    }

    public static void setAuthConfig(String config) {
        authConfig = config == null ? "" : config;
    }

    /**
     * Detailed decoder logs are written while the SDK's debug output is on.
     */
    public static boolean isVerboseLogEnabled() {
        return Logger.isDebugEnable();
    }
}
