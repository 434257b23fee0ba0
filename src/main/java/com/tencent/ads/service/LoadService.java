/*
 * Fetches images in the background. loadImage records each ImageLoad in a shared queue, then
 * submits a task to a lazily built pool; the task fetches the bitmap through ImageCache.loadImage
 * and hands it to the load's listener unless the load was cancelled. The queue lets stop cancel
 * every pending or running load. stop also shuts the pool down, and the next loadImage builds a
 * new one.
 */
package com.tencent.ads.service;

import com.tencent.tads.service.ImageLoad;
import android.graphics.Bitmap;

import com.tencent.ads.utility.ImageCache;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoadService {
    private static final LoadService mAdService = new LoadService();

    private Queue<ImageLoad> queue;

    private ThreadPoolExecutor executor;

    private LoadService() {

    }

    private void cancelAllTasks() {
        if (queue != null) {
            for (ImageLoad task : queue) {
                task.cancel();
            }
        }
    }

    public static synchronized LoadService getInstance() {
        return mAdService;
    }

    public void loadImage(final ImageLoad load) {
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<ImageLoad>();
        }
        queue.offer(load);
        if (executor == null || executor.isShutdown()) {
            // One core thread, at most 3, extra idle threads end after 2 s, and the work queue
            // holds 10. With 14 blocking tasks submitted: the 1st runs, the 2nd to 11th queue, the
            // 12th and 13th get new threads, and the 14th makes the policy drop the oldest queued
            // task, whose listener is then never called.
            executor = new ThreadPoolExecutor(1, // core pool size
                    3, // max pool size
                    2, // keep alive time
                    TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {
                String url = load.getUrl();
                try {
                    if (!load.isCanceled()) {
                        Bitmap bitmap = ImageCache.loadImage(url);
                        ImageLoad.LoadListener listener = load.getLoadListener();
                        // Cancellation is checked again after the possibly slow fetch, so a load
                        // cancelled during the fetch gets no callback.
                        if (listener != null && !load.isCanceled()) {
                            listener.onReceived(bitmap);
                        }
                    }
                } finally {
                    // In finally so the load leaves the queue even when the fetch or the listener
                    // throws.
                    queue.remove(load);
                }
            }
        };
        executor.execute(task);
    }

    /**
     * Marks every queued load as cancelled, then interrupts running ones. A later loadImage builds
     * a new executor once this one has been shut down.
     */
    public void stop() {
        cancelAllTasks();
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
