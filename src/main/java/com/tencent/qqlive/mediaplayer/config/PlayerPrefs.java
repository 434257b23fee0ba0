/*
 * Thin helpers over Android SharedPreferences that store configuration strings in separate files.
 * Each file is named from the package name plus a suffix for its purpose, with "_preferences" for
 * the default file. Every open goes through openPrefs, which ORs prefsModeFlags into the requested
 * mode. Most setters use apply, which writes asynchronously, while saveGenConfig uses commit,
 * which writes synchronously.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PlayerPrefs {
    // Adds Context.MODE_MULTI_PROCESS on API levels above 10
    private static final int      prefsModeFlags = Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ? 0 : Context.MODE_MULTI_PROCESS;
    /**
     * Computed from the first context passed in and cached for later calls.
     */
    private static String         prefsName;

    public static SharedPreferences getDefaultPrefs(Context context) {
        if (prefsName == null) {
            prefsName = context.getPackageName() + "_preferences";
        }
        return openPrefs(context, prefsName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences openPrefs(Context context,
            String name, int mode) {
        return context.getSharedPreferences(name, mode
                | prefsModeFlags);
    }

    public static void setDownProxyConfig(Context context,
            String config) {
        getDefaultPrefs(context).edit()
                .putString("DOWNPROXY_CONFIG", config).apply();
    }

    public static void saveGenConfig(Context context, String key,
            String value) {
        SharedPreferences prefs = openPrefs(context,
                context.getPackageName() + "_GenCfg", Context.MODE_PRIVATE);
        // commit blocks until the write finishes. Its success result is ignored.
        prefs.edit().putString(key, value).commit();
    }

    public static String getDownProxyConfig(Context context) {
        return getDefaultPrefs(context).getString("DOWNPROXY_CONFIG", null);
    }

    public static void setDownloadConfig(Context context,
            String config) {
        SharedPreferences prefs = openPrefs(context,
                context.getPackageName() + "_DownCfg", Context.MODE_PRIVATE);
        // getDownloadConfig reads this same key string, so both must change together.
        prefs.edit().putString("DOWBLOAD_CONFIG", config)
                .apply();
    }

    public static String getDownloadConfig(Context context) {
        return openPrefs(context,
                context.getPackageName() + "_DownCfg", Context.MODE_PRIVATE).getString(
                "DOWBLOAD_CONFIG", null);
    }

    public static void setPlayerConfig(Context context,
            String config) {
        SharedPreferences prefs = openPrefs(context,
                context.getPackageName() + "_PlayerCfg", Context.MODE_PRIVATE);
        prefs.edit().putString("PLAYER_CONFIG", config)
                .apply();
    }

    public static String getPlayerConfig(Context context) {
        return openPrefs(context,
                context.getPackageName() + "_PlayerCfg", Context.MODE_PRIVATE).getString(
                "PLAYER_CONFIG", null);
    }

    public static void setAdConfig(Context context, String config) {
        SharedPreferences prefs = openPrefs(context,
                context.getPackageName() + "_AdCfg", Context.MODE_PRIVATE);
        prefs.edit().putString("AD_CONFIG", config)
                .apply();
    }

    public static String getAdConfig(Context context) {
        return openPrefs(context,
                context.getPackageName() + "_AdCfg", Context.MODE_PRIVATE).getString(
                "AD_CONFIG", null);
    }

    public static String getGenConfig(Context context, String key) {
        SharedPreferences prefs = openPrefs(context,
                context.getPackageName() + "_GenCfg", Context.MODE_PRIVATE);
        // Returns "" rather than null when the key is absent.
        return prefs.getString(key, "");
    }

    public static String getPlayerChoice(Context context,
            String key) {
        // A null context gives "auto" without touching storage, and a missing key also gives
        // "auto".
        if (context == null)
            return "auto";
        SharedPreferences prefs = openPrefs(context,
                context.getPackageName() + "_PlayerChoice", Context.MODE_PRIVATE);
        return prefs.getString(key, "auto");
    }
}
