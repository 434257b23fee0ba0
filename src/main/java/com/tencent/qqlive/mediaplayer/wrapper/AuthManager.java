package com.tencent.qqlive.mediaplayer.wrapper;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

/**
 * The SDK's authorization (its licence): the player opens videos only after the SDK's licence
 * server has authorized the application's app key (authorize, called by TVK_SDKMgr.initSdk).
 * That licence server can't be had here, so authorize() refuses: authorized stays false and the
 * SDK's own unauthorized path runs. Configuration an authorization would bring (JSON) is kept
 * for the download module.
 */
public class AuthManager {

    private static volatile boolean authorized = false;
    private static volatile String authConfig = "";

    /**
     * Asks for the application's authorization; the licence server is not reachable here, so
     * the SDK stays unauthorized.
     */
    public static synchronized void authorize(Context context, String appKey) {
        if (context == null) {
            Logger.log("AuthManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "authorize failed, context is null");
            authorized = false;
            return;
        }
        authorized = false;
        Logger.log("AuthManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "authorize refused, no licence server, package: "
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
