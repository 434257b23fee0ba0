/*
 * Process-wide singleton wrapping one thread pool for offline download tasks. start creates the
 * pool when it is absent or shut down, and it must run before execute, which uses the pool field
 * directly. stop shuts the pool down only when nothing is queued. OfflineFetchRunnable calls stop
 * when it finishes, so the pool winds down after the last queued task.
 */
package com.tencent.ads.offline;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OfflineDownload {
    private static final OfflineDownload DOWNLOAD = new OfflineDownload();

    private ThreadPoolExecutor threadPool;

    private OfflineDownload() {

    }

    public static OfflineDownload get() {
        return DOWNLOAD;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            // 若runnable==null，则抛出异常
            // NullPointerException
            threadPool.execute(runnable);
        }
    }

    public boolean isRunning() {
        try {
            return threadPool != null && !threadPool.isShutdown();
        } catch (Throwable e) {
        }
        return true;
    }

    public void start() {
        if (threadPool == null || threadPool.isShutdown()) {
            // Two threads and a queue of 20. Core size equals maximum size, so the 2-second
            // keep-alive never shrinks the pool. When the queue is full, DiscardOldestPolicy drops
            // the longest-waiting task to make room for the new one.
            threadPool = new ThreadPoolExecutor(2, 2, 2,
                    TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(20),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }
    }

    /**
     * shutdown still lets running and queued tasks finish. The empty-queue check stops a finishing
     * task from closing the pool while other tasks are still waiting.
     */
    public void stop() {
        try {
            if (threadPool != null && !threadPool.isShutdown() && threadPool.getQueue() != null
                    && threadPool.getQueue().isEmpty()) {
                threadPool.shutdown();
            }
        } catch (Throwable e) {
        }
    }
}
