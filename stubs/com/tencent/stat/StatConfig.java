// Stand-in for the MTA statistics SDK: its settings, and the device's statistics id (mid), made
// once and kept in the app's preferences. Online custom properties are never fetched, so
// getCustomProperty answers the default.
package com.tencent.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Properties;
import java.util.UUID;

public class StatConfig {
    private static final String PREFS = "mta_standin";
    private static final String KEY_MID = "mid";

    static boolean debugEnable;
    static boolean enableStatService = true;
    static boolean autoExceptionCaught = true;
    static boolean enableConcurrentProcess;
    static boolean enableSmartReporting = true;
    static String appKey;
    static String installChannel;
    static String customUserId;
    // The SDK's own report address until the app sets one (WDKService's DEFAULT_URL names it).
    static String statReportUrl = "http://stats.example:80/mstat/report";
    static StatReportStrategy statSendStrategy = StatReportStrategy.APP_LAUNCH;
    static int sendPeriodMinutes = 24 * 60;
    static int maxSessionStatReportCount;
    static int maxStoreEventCount = 1024;
    static int maxParallelTimmingEvents = 1024;
    static int maxSendRetryCount = 3;
    static int maxBatchReportCount = 30;
    static int methodsCalledLimit;
    static long methodsCalledPeriod;
    private static final Properties customProperties = new Properties();

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }

    public static void setEnableStatService(boolean enable) {
        enableStatService = enable;
    }

    public static boolean isEnableStatService() {
        return enableStatService;
    }

    public static void setAutoExceptionCaught(boolean enable) {
        autoExceptionCaught = enable;
    }

    public static void setEnableConcurrentProcess(boolean enable) {
        enableConcurrentProcess = enable;
    }

    public static void setEnableSmartReporting(boolean enable) {
        enableSmartReporting = enable;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey(Context context) {
        return appKey;
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static String getInstallChannel(Context context) {
        return installChannel;
    }

    public static void setCustomUserId(Context context, String id) {
        customUserId = id;
    }

    public static String getCustomUserId(Context context) {
        return customUserId;
    }

    public static void setStatReportUrl(String url) {
        statReportUrl = url;
    }

    public static String getStatReportUrl() {
        return statReportUrl;
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        if (strategy != null) {
            statSendStrategy = strategy;
        }
    }

    public static StatReportStrategy getStatSendStrategy() {
        return statSendStrategy;
    }

    public static void setSendPeriodMinutes(int minutes) {
        if (minutes > 0) {
            sendPeriodMinutes = minutes;
        }
    }

    public static void setMaxSessionStatReportCount(int count) {
        if (count >= 0) {
            maxSessionStatReportCount = count;
        }
    }

    public static void setMaxStoreEventCount(int count) {
        if (count > 0) {
            maxStoreEventCount = count;
        }
    }

    public static void setMaxParallelTimmingEvents(int num) {
        if (num > 0) {
            maxParallelTimmingEvents = num;
        }
    }

    public static void setMaxSendRetryCount(int count) {
        if (count >= 0) {
            maxSendRetryCount = count;
        }
    }

    public static void setMaxBatchReportCount(int count) {
        if (count > 0) {
            maxBatchReportCount = count;
        }
    }

    /** At most limit calls of the SDK within periodMillis; 0 means no limit. */
    public static void setNumOfMethodsCalledLimit(int limit, long periodMillis) {
        methodsCalledLimit = limit;
        methodsCalledPeriod = periodMillis;
    }

    public static String getCustomProperty(String key) {
        return customProperties.getProperty(key);
    }

    public static String getCustomProperty(String key, String defaultValue) {
        return customProperties.getProperty(key, defaultValue);
    }

    public static synchronized String getMid(Context context) {
        if (context == null) {
            return "0";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String mid = prefs.getString(KEY_MID, null);
        if (mid == null) {
            mid = (UUID.randomUUID().toString() + UUID.randomUUID().toString())
                    .replace("-", "").substring(0, 40);
            prefs.edit().putString(KEY_MID, mid).apply();
        }
        return mid;
    }
}
