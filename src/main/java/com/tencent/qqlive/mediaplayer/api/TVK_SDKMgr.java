package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.wrapper.AuthManager;

/**
 * Entry point of the player SDK: initSdk once with the application, then getProxyFactory to create
 * players and views.
 */
public class TVK_SDKMgr {

    private static TVK_IProxyFactory sProxyFactory;
    private static String sAppKey = "";

    /**
     * Turns the SDK's log output on or off.
     */
    public static void setDebugEnable(boolean enable) {
        Logger.setDebugEnable(enable);
    }

    /**
     * Keeps the application context and the keys; the server address is left to the SDK's
     * defaults (an empty one).
     */
    public static synchronized void initSdk(Context context, String appKey, String serverUrl) {
        if (context == null) {
            Logger.log("TVK_SDKMgr.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "initSdk, context is null");
            return;
        }
        sAppKey = appKey == null ? "" : appKey;
        AppConfig.init(context, serverUrl);
        AuthManager.authorize(context, sAppKey);
        if (sProxyFactory == null) {
            sProxyFactory = new TVK_ProxyFactory();
        }
    }

    public static String getAppKey() {
        return sAppKey;
    }

    /**
     * The factory, or null while initSdk has not run.
     */
    public static synchronized TVK_IProxyFactory getProxyFactory() {
        return sProxyFactory;
    }
}
