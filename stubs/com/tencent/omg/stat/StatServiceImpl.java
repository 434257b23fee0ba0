// Stand-in for the OMG statistics SDK (com.tencent.omg.stat): custom events are kept in a bounded
// in-memory queue (StatConfig.setMaxStoreEventCount) and logged when debugging; nothing is sent.
package com.tencent.omg.stat;

import android.content.Context;
import android.util.Log;

import java.util.LinkedList;
import java.util.Properties;

public class StatServiceImpl {

    private static final String TAG = "StatServiceImpl";
    private static final LinkedList<String> events = new LinkedList<String>();

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties,
            StatSpecifyReportedInfo info) {
        if (eventId == null) {
            return;
        }
        String record = eventId + (properties == null ? "{}" : properties.toString());
        synchronized (events) {
            events.add(record);
            while (events.size() > Math.max(StatConfig.maxStoreEventCount, 1)) {
                events.removeFirst();
            }
        }
        if (StatConfig.debugEnable) {
            Log.d(TAG, record);
        }
    }
}
