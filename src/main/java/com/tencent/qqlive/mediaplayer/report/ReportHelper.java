package com.tencent.qqlive.mediaplayer.report;

import com.tencent.omg.stat.StatServiceImpl;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

/**
 * Sends a named statistics event with the default report fields and the given key-value pairs.
 */
public class ReportHelper {

    /**
     * @param keyValues keys and values in turn ("vid", vid, "page", page ...); a key without a
     *                  value is left out
     */
    public static void reportEvent(String eventId, String... keyValues) {
        try {
            ReportParams params = ReportParamBuilder.buildDefaultParams();
            if (keyValues != null) {
                for (int i = 0; i + 1 < keyValues.length; i += 2) {
                    params.put(keyValues[i], keyValues[i + 1]);
                }
            }
            StatServiceImpl.trackCustomKVEvent(AppConfig.getContext(), eventId, params.build(),
                    StatHelper.getSpecifyReportedInfo());
        } catch (Throwable e) {
            Logger.write("ReportHelper.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                    "reportEvent(" + eventId + "), " + e.toString());
        }
    }
}
