package com.tencent.qqcar.manager.task;

import com.tencent.qqcar.job.http.HttpManager;
import com.tencent.qqcar.manager.http.HttpDataRequest;
import com.tencent.qqcar.manager.http.HttpDataResponse;

/**
 * Starts the old network requests and background work of the older screens.
 */
public class TaskManager {

    /**
     * Sends the request through the HTTP job queue; the reply reaches the response on the UI
     * thread.
     */
    public static void startHttpDataRequset(HttpDataRequest request, HttpDataResponse response) {
        HttpManager.getInstance().startHttpDataRequset(request, response);
    }

    /**
     * Runs the work (database and cache reads and writes) on the bounded background pool.
     */
    public static void startRunnableRequest(Runnable runnable) {
        RunnablePool.getInstance().addTaskIntoPool(runnable);
    }

    public static void execute(NamedRunnable runnable) {
        TaskPool.getInstance().submitTask(runnable);
    }

    /**
     * Loading from the network gets a thread of its own, so it never waits behind other work.
     */
    public static void executeHttp(NamedRunnable runnable) {
        TaskPool.getInstance().startThread(runnable);
    }

    public static void post(NamedRunnable runnable) {
        TaskHelper.postToPool(runnable);
    }
}
