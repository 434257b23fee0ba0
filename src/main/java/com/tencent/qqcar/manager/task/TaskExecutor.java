package com.tencent.qqcar.manager.task;

import com.tencent.qqcar.job.http.HttpManager;
import com.tencent.qqcar.manager.http.HttpDataRequest;
import com.tencent.qqcar.manager.http.HttpDataResponse;
import com.tencent.qqcar.manager.http.HttpEngine;
import com.tencent.qqcar.manager.http.HttpResponseListener;
import com.tencent.qqcar.manager.http.HttpTagDispatch;

/**
 * 旧网络接口的执行入口: sends HttpDataRequests through the HTTP job queue and runs background
 * work on the shared pools.
 */
public class TaskExecutor {

    /**
     * Sends the request; the reply reaches the listener on the UI thread.
     */
    public static void execute(HttpDataRequest request, final HttpResponseListener listener) {
        HttpManager.getInstance().startHttpDataRequset(request, new HttpDataResponse() {
            @Override
            public void onHttpRecvOK(HttpTagDispatch.HttpTag tag, Object extraData, Object retData) {
                listener.onHttpRecvOK(tag, extraData, retData);
            }

            @Override
            public void onHttpRecvError(HttpTagDispatch.HttpTag tag, HttpEngine.HttpCode retCode, String msg) {
                listener.onHttpRecvError(tag, retCode, msg, retCode == null ? 0 : retCode.getNativeInt());
            }

            @Override
            public void onHttpRecvCancelled(HttpTagDispatch.HttpTag tag) {
                listener.onHttpRecvCancelled(tag);
            }
        });
    }

    /**
     * Runs the work on the bounded background pool.
     */
    public static void execute(Runnable runnable) {
        RunnablePool.getInstance().addTaskIntoPool(runnable);
    }

    /**
     * Runs the work on a thread of its own, outside the pools.
     */
    public static void executeInBackground(Runnable runnable) {
        RunnablePool.getInstance().addTask(runnable);
    }

    public static void submit(NamedRunnable runnable) {
        TaskPool.getInstance().submitTask(runnable);
    }
}
