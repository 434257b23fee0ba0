// Stand-in for the OMG statistics SDK (com.tencent.omg.stat): custom events are kept in a bounded
// in-memory queue (StatConfig.setMaxStoreEventCount), logged when debugging, and sent from it,
// oldest first, each as one JSON object POSTed to StatConfig's report address under the app key
// and channel of the report's StatSpecifyReportedInfo. The stand-in has no later moment to send
// (no launch or period timer), so each event is sent as it comes; one that can't be sent waits in
// the queue for the next.
package com.tencent.omg.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatServiceImpl {

    private static final String TAG = "StatServiceImpl";
    private static final LinkedList<JSONObject> events = new LinkedList<JSONObject>();
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties,
            StatSpecifyReportedInfo info) {
        if (eventId == null) {
            return;
        }
        JSONObject record = new JSONObject();
        try {
            record.put("appkey", info == null ? null : info.getAppKey())
                    .put("channel", info != null && info.getInstallChannel() != null ? info.getInstallChannel() : StatConfig.installChannel)
                    .put("type", "kv").put("event", eventId).put("ts", System.currentTimeMillis())
                    .put("props", new JSONObject(properties == null ? new Properties() : properties));
        } catch (JSONException e) {
            return;
        }
        synchronized (events) {
            events.add(record);
            while (events.size() > Math.max(StatConfig.maxStoreEventCount, 1)) {
                events.removeFirst();
            }
        }
        if (StatConfig.debugEnable) {
            Log.d(TAG, record.toString());
        }
        sender.execute(StatServiceImpl::sendQueued);
    }

    /** Sends the queued events, oldest first, until the queue is empty or a send fails. */
    private static void sendQueued() {
        while (true) {
            JSONObject record;
            synchronized (events) {
                if (events.isEmpty()) {
                    return;
                }
                record = events.removeFirst();
            }
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(StatConfig.statReportUrl).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(record.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = c.getResponseCode();
                c.disconnect();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
            } catch (IOException e) {
                synchronized (events) {
                    events.addFirst(record);
                }
                return;
            }
        }
    }
}
