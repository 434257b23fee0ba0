/*
 * Sends ad report events in order on one background daemon thread. doPing queues an event and
 * starts the worker if none was ever made. Each failed send is queued again until its retry count
 * reaches three. Events that still fail are saved as strings in SharedPreferences, up to 100, and
 * start puts them back on the queue with their counts reset.
 */
package com.tencent.ads.service;

import android.content.SharedPreferences;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.service.ReportEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 广告上报的发送队列：上报在后台线程里依次发出，失败的重试，重试用完仍失败的保存起来，
 * 下次start时再发。
 */
public class PingService {
    private static final String TAG = "PingService";
    private static final String SP_NAME = "com.tencent.ads.ping";
    private static final String KEY_FAILED = "failed_events";
    /**
     * An event whose count starts at 0 is sent up to three times before being saved.
     */
    private static final int MAX_RETRY = 3;
    /**
     * Once this many are saved, later failures are dropped, not stored.
     */
    private static final int MAX_SAVED = 100;

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static PingService instance;

    /**
     * Unbounded, so offer never blocks and never rejects an event.
     */
    private final LinkedBlockingQueue<ReportEvent> queue = new LinkedBlockingQueue<ReportEvent>();
    private Thread worker;

    public static synchronized PingService getInstance() {
        if (instance == null) {
            instance = new PingService();
        }
        return instance;
    }

    /**
     * 启动发送线程（已启动时不重复），并把上次没发出去的上报放回队列。
     */
    public synchronized void start() {
        // A live worker is kept; a worker that has ended is replaced by a new one.
        if (worker != null && worker.isAlive()) {
            return;
        }
        // Saved events are queued before the new thread starts, behind anything already queued.
        restoreFailed();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    ReportEvent event;
                    try {
                        event = queue.take();
                    } catch (InterruptedException e) {
                        // An interrupt ends this worker; only another start() creates a new one.
                        return;
                    }
                    send(event);
                }
            }
        }, TAG);
        // As a daemon, the thread does not keep the process alive at exit.
        worker.setDaemon(true);
        worker.start();
    }

    public void doPing(ReportEvent event) {
        if (event == null) {
            return;
        }
        queue.offer(event);
        // Only a null worker triggers start here, so after the worker ends, events wait until
        // start() is called again.
        if (worker == null) {
            start();
        }
    }

    private void send(ReportEvent event) {
        boolean ok = false;
        try {
            ok = InternetService.doPing(event);
        } catch (Throwable e) {
            SLog.e(TAG, "ping failed", e);
        }
        if (ok) {
            return;
        }
        // Trace for a count starting at 0: first failure gives 1 and requeue, second gives 2 and
        // requeue, third gives 3 and the event is saved.
        event.addRepeatCount();
        if (event.getRepeatCount() < MAX_RETRY) {
            // Requeued at the tail with no delay, so other waiting events are sent first.
            queue.offer(event);
        } else {
            saveFailed(event);
        }
    }

    private synchronized void saveFailed(ReportEvent event) {
        SharedPreferences sp = Utils.getSp(SP_NAME, 0);
        if (sp == null) {
            return;
        }
        // Copies the stored set, because the set getStringSet returns must not be modified in
        // place.
        Set<String> saved = new HashSet<String>(sp.getStringSet(KEY_FAILED, new HashSet<String>()));
        if (saved.size() >= MAX_SAVED) {
            return;
        }
        // Stored as a set of strings, so identical persisted events collapse into one entry.
        saved.add(event.persistence());
        sp.edit().putStringSet(KEY_FAILED, saved).apply();
    }

    private synchronized void restoreFailed() {
        SharedPreferences sp = Utils.getSp(SP_NAME, 0);
        if (sp == null) {
            return;
        }
        Set<String> saved = sp.getStringSet(KEY_FAILED, null);
        if (saved == null || saved.isEmpty()) {
            return;
        }
        // The stored entries are cleared before requeueing; events that fail again are saved anew
        // by send.
        sp.edit().remove(KEY_FAILED).apply();
        for (String s : saved) {
            ReportEvent event = ReportEvent.recovery(s);
            if (event != null) {
                // Each restored event gets its full retry budget again.
                event.setRepeatCount(0);
                queue.offer(event);
            }
        }
    }
}
