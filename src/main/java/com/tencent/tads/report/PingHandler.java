/*
 * Main-looper Handler singleton that batches ad view and click events, sends pings on a small
 * thread pool, and keeps the ones that could not be sent. pendingEvents and initialized are
 * touched only from handleMessage on the main thread, and worker tasks report back by posting
 * messages to instance. MSG_INIT_PING_QUEUE comes first: it builds the executor, replays pings
 * saved in SharedPreferences, and starts the flush and retry timers. MSG_DESTORY_PING_QUEUE saves
 * everything unsent and stops the timers, so a later init picks those pings up again.
 */
package com.tencent.tads.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.tads.manager.AdConfigManager;
import com.tencent.tads.reporter.AdUrlReporter;
import com.tencent.tads.utility.AdLog;
import com.tencent.tads.utility.DeviceUtils;
import com.tencent.tads.utility.HttpSender;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 在主线程处理ping上报：失败的ping会重试，退出时保存到SharedPreferences，初始化时重新发送
 */


public class PingHandler extends Handler {

	public final static int MSG_INIT_PING_QUEUE = 1;
	public final static int MSG_DESTORY_PING_QUEUE = -1;
    private final static int MSG_SEND_PING_DATA = 2;
    private final static int MSG_CHECK_FAIED_PING_DATA = 3;
    private final static int MSG_QUEUE_FAIED_PING_DATA = 4;
    private final static int MSG_TIMER_CLEAR_PING_DATA = 5;
    public final static int MSG_ADD_VIEW_EVENT = 6;
    public final static int MSG_ADD_CLICK_EVENT = 7;
    public final static int MSG_FORCE_SEND = 8;
    
    /**
     * Bound to the main looper, so every message below is handled on the UI thread in the order it
     * was posted.
     */
    static final PingHandler instance = new PingHandler(Looper.getMainLooper());
    /**
     * Collects view and click events between timer flushes; MSG_TIMER_CLEAR_PING_DATA turns it
     * into a send task.
     */
    private PingQueue pingQueue = new PingQueue();
    private ThreadPoolExecutor executor;
    /**
     * Holds pings waiting for network or for initialization; MSG_CHECK_FAIED_PING_DATA drains it,
     * or destroy writes it out.
     */
    private ArrayList<PingEvent> pendingEvents = new ArrayList<PingEvent>();
    /**
     * True between init and destroy; it gates direct sends and the flush timer.
     */
    private boolean initialized;
    public static PingHandler getInstance() {
        return instance;
    }
    
    private PingHandler(Looper looper) {
    	super(looper);
    }
    
    /**
     * Recreates the pool after destroy has shut it down. It has two core threads and up to three
     * in all, and idle extra threads end after two seconds. Once 20 tasks are waiting,
     * DiscardOldestPolicy drops the oldest waiting task to accept the new one.
     */
    private void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
        	executor = new ThreadPoolExecutor(2, 3, 2L, TimeUnit.SECONDS, 
        			new ArrayBlockingQueue<Runnable>(20), new ThreadPoolExecutor.DiscardOldestPolicy());
        }
    }
    
    private void loadSavedPings() {
        AdLog.log("PingHandler", "initSp");
        // Preferences are read on a worker thread. Each restored event is posted back as
        // MSG_SEND_PING_DATA, so the main thread decides whether to send it or hold it.
        executor.execute(new Runnable(){
            @Override
            public void run() {
                AdLog.log("PingHandler", "initSp run");
                try {
                    if (DeviceUtils.context != null) {
                        SharedPreferences sp = DeviceUtils.context.getSharedPreferences("com.tencent.tad.ping", Context.MODE_PRIVATE);
                        Map<String, ?> pings = sp.getAll();
                        for (Map.Entry<String, ?> ping: pings.entrySet()) {
                            String key = ping.getKey();                        
                            AdLog.log("PingHandler", "initSp: " + key);
                            PingEvent pingEvent = PingEvent.fromKey(key);
                            if (pingEvent != null) {
                                // The stored value is the failure count written by
                                // savePendingPings, so restored pings keep counting toward the
                                // limit of five.
                                pingEvent.failedCount = (Integer) ping.getValue();
                                Message.obtain(instance, MSG_SEND_PING_DATA, pingEvent).sendToTarget();
                            }
                        }
                        
                        // Clearing after every entry has been posted keeps the same pings from
                        // replaying on the next init. They are saved again only if they are still
                        // unsent at destroy.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.clear();
                        editor.commit();
                    }
                } catch (Exception e){                    
                }
            }
        });
    }
    
    private void savePendingPings() {                        
        AdLog.log("PingHandler", "savePingData");
        if (!DeviceUtils.isEmpty(pendingEvents) || !pingQueue.isEmpty()) {
            // The worker task reads list and queue, not the fields. The fields are emptied at once
            // on the main thread, so new events start from an empty state.
            final ArrayList<PingEvent> list = new ArrayList<PingEvent>(pendingEvents);
            final PingQueue queue = new PingQueue(pingQueue);
            pendingEvents.clear();
            pingQueue.clear();
            executor.execute(new Runnable(){
                @Override
                public void run() {
                    AdLog.log("PingHandler", "savePingData run");
                    // Everything still queued is folded into a single compressed POST to the batch
                    // URL, saved with failedCount 0.
                    String pending = queue.getPendingUrl();
                    if (!TextUtils.isEmpty(pending)) {
                        PingEvent pingEvent = new PingEvent(AdConfigManager.getInstance().getBatchPingUrl());
                        pingEvent.body = pending;
                        pingEvent.compressed = true;
                        list.add(pingEvent);
                    }

                    Context context = DeviceUtils.context;
                    if (context != null) {
                        SharedPreferences sp = context.getSharedPreferences("com.tencent.tad.ping", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // Each event becomes one entry, keyed by toKey, with its failure count as
                        // the value. Two events with the same key leave a single entry, and the
                        // later count wins.
                        for (PingEvent pingEvent: list) {
                            if (pingEvent != null) {
                                String url = pingEvent.toKey();
                                AdLog.log("PingHandler", "savePingData url: " + url);
                                editor.putInt(url, pingEvent.failedCount);
                            }
                        }
                        editor.commit();
                    }
                }
            });        
        }
    }

	@Override
	public void handleMessage(Message msg) {
	    if (msg == null) {
	        return;
	    }
	    AdLog.log("PingHandler", "handleMessage: " + msg.what);
		switch (msg.what) {
		case MSG_INIT_PING_QUEUE:
			// Repeated init messages are ignored until destroy resets the flag.
			if (!initialized) {
			    initialized = true;
			    ensureExecutor();
			    loadSavedPings();
                sendEmptyMessageDelayed(MSG_TIMER_CLEAR_PING_DATA, AdConfigManager.getInstance().getPingInterval());
                // The first retry check runs five minutes (300000 ms) after init and then
                // reschedules itself.
                sendEmptyMessageDelayed(MSG_CHECK_FAIED_PING_DATA, 1000 * 60 * 5);
			}
			break;
		case MSG_DESTORY_PING_QUEUE:
				// Needed because a destroy before any init has no executor yet. shutdown then lets
				// the save task already submitted finish while refusing new tasks.
				ensureExecutor();
				savePendingPings();
				if (executor != null && !executor.isShutdown()) {
				    executor.shutdown();
				}
				initialized = false;
				// Stops the timers and queued sends. Events posted after this stay in memory in
				// pendingEvents or pingQueue until the next init or destroy.
				removeMessages(MSG_TIMER_CLEAR_PING_DATA);
				removeMessages(MSG_SEND_PING_DATA);
				removeMessages(MSG_CHECK_FAIED_PING_DATA);
				removeMessages(MSG_FORCE_SEND);
			break;
		case MSG_ADD_VIEW_EVENT:
			if (msg.obj instanceof ViewEvent) {
				ViewEvent e = (ViewEvent) msg.obj;
				pingQueue.add(e);
			}
			break;
		case MSG_ADD_CLICK_EVENT:
			if (msg.obj instanceof ClickEvent) {
				ClickEvent e = (ClickEvent) msg.obj;
				pingQueue.add(e);
			}
			break;
		case MSG_SEND_PING_DATA:
			if (msg.obj instanceof PingEvent) {
				PingEvent e = (PingEvent) msg.obj;
                // Before init, or after destroy, the event waits in pendingEvents instead of going
                // to the executor.
                if (initialized) {
                    Runnable run = new SendRunnable(e);
                    executor.execute(run);
                } else {
                    pendingEvents.add(e);
                }
			}
			break;
		case MSG_QUEUE_FAIED_PING_DATA:
			if (msg.obj instanceof PingEvent) {
				PingEvent e = (PingEvent) msg.obj;
		        pendingEvents.add(e);
			}
			break;
		case MSG_FORCE_SEND:
			if (msg.obj instanceof String) {
				PingEvent e = new PingEvent(AdConfigManager.getInstance().getPingBaseUrl());
				e.body = String.valueOf(msg.obj);
				// Retries of a forced send reuse the body unchanged, with no rt count added.
				e.appendRetryTime = false;

				if (initialized) {
                    Runnable run = new SendRunnable(e);
                    executor.execute(run);
                } else {
                    pendingEvents.add(e);
                    // Starts the queue. The event itself waits for the first retry check five
                    // minutes later, unless a destroy saves it first.
                    sendEmptyMessage(MSG_INIT_PING_QUEUE);
                }
			}
			break;
		case MSG_CHECK_FAIED_PING_DATA:
			// Rescheduled before the network test, so checks keep running while offline; when
			// offline, pendingEvents is left as is. An event sent here that fails again comes back
			// through MSG_QUEUE_FAIED_PING_DATA.
			sendEmptyMessageDelayed(MSG_CHECK_FAIED_PING_DATA, 1000 * 60 * 5);
			if (DeviceUtils.isNetworkAvailable()) {
				for (PingEvent pingEvent : pendingEvents) {
					Runnable run = new SendRunnable(pingEvent);
					executor.execute(run);
				}
				pendingEvents.clear();
			}
			break;
		case MSG_TIMER_CLEAR_PING_DATA:
		    if (initialized) {
    			// The queue is given a MSG_SEND_PING_DATA message to build its send task, and a
    			// null result just skips this round. The timer re-arms at getPingInterval only
    			// while initialized.
    			Message m = obtainMessage(MSG_SEND_PING_DATA);
    			Runnable run = pingQueue.toRunnable(m);
    			if (run != null) {
    				executor.execute(run);
    			}			
    			sendEmptyMessageDelayed(MSG_TIMER_CLEAR_PING_DATA, AdConfigManager.getInstance().getPingInterval());
		    }
			break;
		}
	}

	
	/**
	 * Worker-thread task for one ping: a GET when there is no body, otherwise a POST of the body,
	 * optionally compressed. Offline and failed attempts go back to the main thread through
	 * MSG_QUEUE_FAIED_PING_DATA instead of touching pendingEvents directly.
	 */
	static class SendRunnable implements Runnable {
		private PingEvent pingEvent;

		public SendRunnable(PingEvent pingEvent) {
			this.pingEvent = pingEvent;
		}
		
		@Override
		public void run() {
			if (pingEvent != null) {
				if (!DeviceUtils.isNetworkAvailable()) {
					// Offline is not counted as a failed attempt; failedCount is unchanged.
					instance.obtainMessage(PingHandler.MSG_QUEUE_FAIED_PING_DATA, pingEvent).sendToTarget();
					return;
				}

				boolean requestStatus = false;
				if (TextUtils.isEmpty(pingEvent.body)) {
					String url = pingEvent.getUrl();
				    if (pingEvent.appendRetryTime && pingEvent.failedCount > 0) {
				        // For example, failedCount 2 turns ".../p?a=1" into ".../p?a=1&rt=2".
				        url = url + "&rt=" + pingEvent.failedCount;
				    }
					requestStatus = HttpSender.sendGet(url);
				} else {
					String body = pingEvent.body;
                    if (pingEvent.appendRetryTime && pingEvent.failedCount > 0) {
                        body = new StringBuilder(body).append("&rt=").append(pingEvent.failedCount).toString();
                    }
					requestStatus = HttpSender.send(pingEvent.getUrl(), "POST", body, pingEvent.compressed);
				}
				if (!requestStatus) {
					// A ping is dropped once failedCount reaches 5. For example, an event loaded
					// with failedCount 4 that fails again becomes 5 and is not requeued.
					pingEvent.failedCount++;
					if (pingEvent.failedCount < 5) {
						instance.obtainMessage(PingHandler.MSG_QUEUE_FAIED_PING_DATA, pingEvent).sendToTarget();
					}
				}  else {
					// 发送广告上报
					if(!TextUtils.isEmpty(pingEvent.reportUrl)) {
						// Only a successful ping that carries a reportUrl triggers this follow-up
						// report.
						AdUrlReporter.getInstance().report(pingEvent.reportUrl);
					}
				}
			}
		}
	}
}
