// Stand-in for the MTA statistics SDK. Events, pages, sessions and errors are collected in memory
// (at most StatConfig's store limit), timed events get their duration, and they are sent, oldest
// first, each as one JSON object POSTed to StatConfig's report address: at once with the INSTANT
// strategy, otherwise when commitEvents asks. One that can't be sent waits for the next sending.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatService {
    private static final String TAG = "MtaStatService";

    /**
     * The queue lives only in memory, so unsent events are lost when the process ends, whereas the
     * MTA SDK keeps unsent events in local storage on the device until they can be reported.
     */
    private static final LinkedList<JSONObject> events = new LinkedList<>();
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, Long> timedEvents = new HashMap<>();
    private static final Map<String, Long> pages = new HashMap<>();
    private static long sessionId;
    private static int sessionEvents;

    private static void add(String kind, String id, String detail) {
        add(kind, id, detail, null);
    }

    private static synchronized void add(String kind, String id, String detail, Properties properties) {
        if (!StatConfig.enableStatService) {
            return;
        }
        if (StatConfig.maxSessionStatReportCount > 0 && sessionEvents >= StatConfig.maxSessionStatReportCount) {
            return;
        }
        sessionEvents++;
        if (events.size() >= StatConfig.maxStoreEventCount) {
            events.removeFirst();
        }
        JSONObject event = new JSONObject();
        try {
            event.put("appkey", StatConfig.appKey).put("channel", StatConfig.installChannel).put("type", kind)
                    .put("event", id).put("detail", detail).put("ts", System.currentTimeMillis());
            if (properties != null) {
                event.put("props", new JSONObject(properties));
            }
        } catch (JSONException e) {
            return;
        }
        events.add(event);
        if (StatConfig.statSendStrategy == StatReportStrategy.INSTANT) {
            flush(1);
        }
    }

    private static synchronized int flush(int max) {
        int count = 0;
        while (!events.isEmpty() && (max <= 0 || count < max)) {
            JSONObject event = events.removeFirst();
            if (StatConfig.debugEnable) {
                Log.d(TAG, event.toString());
            }
            sender.execute(() -> send(event));
            count++;
        }
        return count;
    }

    private static void send(JSONObject event) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StatConfig.statReportUrl).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(event.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            c.disconnect();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
        } catch (IOException e) {
            synchronized (StatService.class) {
                events.addFirst(event);
            }
        }
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        add("event", eventId, args == null ? null : Arrays.toString(args));
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        add("kv", eventId, null, properties);
    }

    public static synchronized void trackCustomBeginEvent(Context context, String eventId, String... args) {
        timedEvents.put(eventId + Arrays.toString(args), System.currentTimeMillis());
    }

    public static void trackCustomEndEvent(Context context, String eventId, String... args) {
        Long begin;
        synchronized (StatService.class) {
            begin = timedEvents.remove(eventId + Arrays.toString(args));
        }
        if (begin != null) {
            add("timed", eventId, Arrays.toString(args) + " " + (System.currentTimeMillis() - begin) + "ms");
        }
    }

    public static synchronized void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        timedEvents.put(eventId + properties, System.currentTimeMillis());
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        Long begin;
        synchronized (StatService.class) {
            begin = timedEvents.remove(eventId + properties);
        }
        if (begin != null) {
            add("timedkv", eventId, (System.currentTimeMillis() - begin) + "ms", properties);
        }
    }

    public static synchronized void trackBeginPage(Context context, String pageName) {
        pages.put(pageName, System.currentTimeMillis());
    }

    public static void trackEndPage(Context context, String pageName) {
        Long begin;
        synchronized (StatService.class) {
            begin = pages.remove(pageName);
        }
        if (begin != null) {
            add("page", pageName, (System.currentTimeMillis() - begin) + "ms");
        }
    }

    public static void onResume(Context context) {
        trackBeginPage(context, context == null ? "" : context.getClass().getName());
    }

    public static void onPause(Context context) {
        trackEndPage(context, context == null ? "" : context.getClass().getName());
    }

    public static synchronized void startNewSession(Context context) {
        sessionId = System.currentTimeMillis();
        sessionEvents = 0;
        add("session", String.valueOf(sessionId), null);
    }

    public static void reportAppMonitorStat(Context context, StatAppMonitor monitor) {
        if (monitor != null) {
            add("monitor", monitor.getInterfaceName(), monitor.getResultType() + " "
                    + monitor.getReturnCode() + " " + monitor.getMillisecondsConsume() + "ms");
        }
    }

    /** Speed tests need the statistics server; without one they only note that they were asked. */
    public static void testSpeed(Context context) {
        add("speed", "default", null);
    }

    public static void testSpeed(Context context, Map<String, Integer> serverIpAndTimes) {
        add("speed", "servers", serverIpAndTimes == null ? null : serverIpAndTimes.keySet().toString());
    }

    public static void reportQQ(Context context, String qq) {
        add("qq", qq, null);
    }

    public static void reportError(Context context, String error) {
        add("error", error, null);
    }

    public static void reportException(Context context, Throwable e) {
        if (e != null) {
            add("exception", e.getClass().getName(), e.getMessage());
        }
    }

    public static void commitEvents(Context context, int maxNumber) {
        flush(maxNumber);
    }
}
