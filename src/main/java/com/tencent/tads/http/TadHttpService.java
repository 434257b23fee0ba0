/*
 * Runs HTTP requests and plain runnables on one shared, lazily built thread pool. addRequestTask
 * wraps a request in a task that reports start to its listener, posts the body with a timeout
 * chosen by network type, and reports success or failure. Both add methods call prepareExecutor
 * first, so a pool closed by stop is rebuilt on the next call.
 */
package com.tencent.tads.http;

import com.tencent.tads.manager.TadConfig;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.TadHttpUtils;
import com.tencent.tads.utility.TadUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 负责托管发起的 http 请求，采用队列机制
 */
public class TadHttpService {

	private static final String TAG = "AdHttpService";
	private ThreadPoolExecutor executor;

	/**
	 * Created eagerly when the class loads, so getInstance only returns it.
	 */
	private static final TadHttpService mHttpService = new TadHttpService();

	private TadHttpService() {

	}

	public static synchronized TadHttpService getInstance() {
		return mHttpService;
	}

	public void addRequestTask(final TadHttpRequest request) {
		if (request != null) {
			prepareExecutor();
			Runnable task = new Runnable() {
				@Override
				public void run() {
					TadHttpListener listener = request.getListener();
					if (listener != null) {
						listener.onStart();
					}
					String url = request.getUrl();
					String json = request.getPostJsonString();
					int timeout = TadHttpService.this.getTimeout();
					// A null result is the only failure signal; any non-null string, even an empty
					// one, goes to onReceived.
					String result = TadHttpUtils.getHttpJson(url, json, timeout);
					SLog.d(TAG, "url: " + url);
					SLog.d(TAG, "post json: " + json);
					SLog.d(TAG, "response json: " + result);
					if (listener != null) {
						if (result != null) {
							listener.onReceived(result);
						} else {
							listener.onFailed();
						}
					}
				}
			};
			executor.execute(task);
		}
	}

	/**
	 * Returns milliseconds. Configured values are in seconds; any network type other than wifi or
	 * wwan keeps the 30 s default. Example: a wifi timeout of 2 falls below the 3 s minimum,
	 * becomes 30 and returns 30000.
	 */
	private int getTimeout() {
		int timeout = 30;
		int minTimeout = 3;
		String netType = TadUtil.getNetStatus();
		if ("wifi".equals(netType)) {
			timeout = TadConfig.getInstance().getWifiTimeout();
		} else if ("wwan".equals(netType)) {
			timeout = TadConfig.getInstance().getWwanTimeout();
		}
		if (timeout < minTimeout) {
			timeout = 30;
		}
		return timeout * 1000;
	}

	public void addRunnableTask(Runnable task) {
		prepareExecutor();
		executor.execute(task);
	}

	private synchronized void prepareExecutor() {
		if (executor == null || executor.isShutdown()) {
			// Two core threads, at most three, idle extras stop after 2 s, up to 20 queued tasks.
			// When all three threads are busy and the queue is full, the oldest queued task is
			// dropped silently and its listener is never called.
			executor = new ThreadPoolExecutor(2, 3, 2,
					TimeUnit.SECONDS, new ArrayBlockingQueue(20),
					new ThreadPoolExecutor.DiscardOldestPolicy());
		}
	}

	public void stop() {
		if (executor != null) {
			// Interrupts running tasks and discards queued ones. The executor stays non-null but
			// shut down, which prepareExecutor detects.
			executor.shutdownNow();
		}
	}

}
