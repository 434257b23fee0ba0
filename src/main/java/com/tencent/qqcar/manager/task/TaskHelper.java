/*
 * Static shortcuts that send HTTP requests through HttpManager and send NamedRunnable work to
 * TaskPool, either on a new thread, through the pool, or into the pool after a delay.
 */
package com.tencent.qqcar.manager.task;

import com.tencent.qqcar.http.HttpManager;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.system.CarApplication;

public class TaskHelper {
	public static void sendRequest(HttpRequest request,
			HttpResponseListener2 listener) {
		HttpManager.getInstance().send(request, listener);
	}

	public static void sendRequestWithTimeout(
			HttpRequest request, HttpResponseListener2 listener, long timeout) {
		HttpManager.getInstance().sendDelayed(request, listener, timeout);
	}

	/**
	 * Runs on a new thread of its own rather than in the pool, so the task is never queued and
	 * removeTask cannot cancel it.
	 */
	public static void postTask(final NamedRunnable runnable) {
		TaskPool.getInstance().startThread(runnable);
	}

	/**
	 * The task waits in the application's postDelayed for the delay and enters the pool queue only
	 * after that, so calling removeTask before the delay has passed finds nothing and returns
	 * false.
	 */
	public static void postTaskDelayed(final NamedRunnable runnable, long delay) {
		CarApplication.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				TaskPool.getInstance().submitTask(runnable);
			}
		}, delay);
	}

	/**
	 * Returns true only while the task is still waiting in the pool queue; a task that has
	 * started, or one started by postTask, is not affected.
	 */
	public static boolean removeTask(NamedRunnable runnable) {
		return TaskPool.getInstance().removeTask(runnable);
	}

	public static void postToPool(NamedRunnable runnable) {
		TaskPool.getInstance().submitTask(runnable);
	}
}
