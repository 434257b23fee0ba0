package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the reports cached in ReportDatabase (those that could not be sent when they were made);
 * each one sent is removed from the cache, the others stay for a later run.
 */
class ReportTask implements Runnable {

    final Context context;

    ReportTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (context == null) {
            return;
        }
        try {
            ReportDatabase db = ReportDatabase.getInstance(context);
            HashMap<Integer, HashMap<String, String>> records = db.loadAllRecords();
            if (records == null) {
                return;
            }
            for (Map.Entry<Integer, HashMap<String, String>> entry : records.entrySet()) {
                boolean sent;
                try {
                    sent = Statistic.sendReport(entry.getValue());
                } catch (Exception e) {
                    sent = false;
                }
                if (sent) {
                    db.deleteRecord(entry.getKey());
                }
            }
        } catch (Throwable e) {
            Logger.log("ReportTask.java", 0, Logger.LEVEL_WARN, "Statistic", "send cached reports failed: " + e);
        }
    }
}
