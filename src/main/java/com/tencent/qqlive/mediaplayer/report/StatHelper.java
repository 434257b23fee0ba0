/*
 * Configures the stat library once and supplies the reporting info object that this package passes
 * with its custom events. init sets the channel, storage and send limits, user id and send
 * strategy.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.omg.stat.StatConfig;
import com.tencent.omg.stat.StatReportStrategy;
import com.tencent.omg.stat.StatSpecifyReportedInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

public class StatHelper {
    public static boolean initialized = false;
    private static StatSpecifyReportedInfo reportInfo = null;

    public synchronized static StatSpecifyReportedInfo getSpecifyReportedInfo() {
        // Created on first use and then shared. The method is synchronized, so concurrent first
        // calls still create only one object.
        if (reportInfo == null) {
            reportInfo = new StatSpecifyReportedInfo();
            reportInfo.setAppKey("");
        }
        return reportInfo;
    }

    public static void init(Context appContext, boolean isDebug) {
        // Only the first call configures the library; later calls return at once.
        if (initialized)
            return;
        initialized = true;
        StatConfig.setInstallChannel(String.valueOf(SystemInfo.getChannelId(appContext)));
        // Caps the library at 1024 stored events, 3 send retries and batches of 30 events. Users
        // are tagged by the device's Android id.
        StatConfig.setMaxStoreEventCount(1024);
        StatConfig.setMaxSendRetryCount(3);
        StatConfig.setMaxBatchReportCount(30);
        StatConfig.setCustomUserId(appContext, SystemInfo.getAndroidId(appContext));
        // Debug mode turns on library debugging and uses the instant send strategy.
        if (isDebug) {
            StatConfig.setDebugEnable(true);
            StatConfig.setAutoExceptionCaught(false);
            StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
        } else {
            StatConfig.setDebugEnable(false);
            StatConfig.setAutoExceptionCaught(false);
            // In release mode the send strategy comes from configuration. A value of 1 selects
            // instant sending and 2 selects sending at app launch; any other value leaves the
            // library's strategy unchanged.
            if(1 == MediaPlayerConfig.PlayerConfig.mta_report_strategy) {
                StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
            }else if(2 == MediaPlayerConfig.PlayerConfig.mta_report_strategy) {
                StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
            }
        }
    }
}
