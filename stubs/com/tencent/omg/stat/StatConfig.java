// Stand-in for the OMG statistics SDK (com.tencent.omg.stat): its settings are kept here, and the
// device's mid is a random id made once and kept in the app's preferences.
package com.tencent.omg.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class StatConfig {

    private static final String DEFAULT_PREFS = "omg_stat_prefs";

    static volatile boolean debugEnable = false;
    static volatile boolean autoExceptionCaught = false;
    static volatile StatReportStrategy sendStrategy = StatReportStrategy.APP_LAUNCH;
    static volatile String installChannel = "";
    static volatile String customUserId = "";
    static volatile String prefsFileName = DEFAULT_PREFS;
    static volatile int maxStoreEventCount = 1024;
    static volatile int maxSendRetryCount = 3;
    static volatile int maxBatchReportCount = 30;
    // The SDK's report address; the app sets none (the MTA SDK's, as WDKService's DEFAULT_URL names it).
    static final String statReportUrl = "http://stats.example:80/mstat/report";

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setAutoExceptionCaught(boolean enable) {
        autoExceptionCaught = enable;
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        if (strategy != null) {
            sendStrategy = strategy;
        }
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static void setCustomUserId(Context context, String id) {
        customUserId = id;
    }

    public static void setMTAPreferencesFileName(String name) {
        prefsFileName = (name == null || name.length() == 0) ? DEFAULT_PREFS : name;
    }

    public static void setMaxStoreEventCount(int count) {
        maxStoreEventCount = count;
    }

    public static void setMaxSendRetryCount(int count) {
        maxSendRetryCount = count;
    }

    public static void setMaxBatchReportCount(int count) {
        maxBatchReportCount = count;
    }

    public static synchronized String getMid(Context context) {
        if (context == null) {
            return "0";
        }
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        String mid = sp.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("mid", mid).apply();
        }
        return mid;
    }
}
