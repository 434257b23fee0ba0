/*
 * Holds the four things an image manager works with: a distributor executor, a job manager for
 * remote loads, one for local loads, and the memory cache wrapper. The Builder keeps a context,
 * takes any of the four from the caller, and build fills each one left null with a default, so a
 * built configuration has none missing. The private constructor copies the Builder's fields, so
 * build is the only way to get an instance, and its fields do not change after that.
 */
package com.tencent.qqcar.job.image.config;

import android.content.Context;

import com.tencent.qqcar.job.image.cache.MemoryCacheWrapper;
import com.tencent.qqcar.job.jobqueue.JobManager;
import com.tencent.qqcar.job.jobqueue.config.jobConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * What an ImageManager works with: one thread that hands out the tasks, a job manager for
 * downloads, one for local files, and the memory cache.
 */
public class ImageConfiguration {

    private final ExecutorService taskDistributor;
    private final JobManager remoteTaskManager;
    private final JobManager localTaskManager;
    private final MemoryCacheWrapper memoryCache;

    private ImageConfiguration(Builder builder) {
        taskDistributor = builder.taskDistributor;
        remoteTaskManager = builder.remoteTaskManager;
        localTaskManager = builder.localTaskManager;
        memoryCache = builder.memoryCache;
    }

    public ExecutorService getTaskDistributor() {
        return taskDistributor;
    }

    public JobManager getRemoteTaskManager() {
        return remoteTaskManager;
    }

    public JobManager getLocalTaskManager() {
        return localTaskManager;
    }

    public MemoryCacheWrapper getMemoryCache() {
        return memoryCache;
    }

    public static class Builder {

        private final Context context;
        private ExecutorService taskDistributor;
        private JobManager remoteTaskManager;
        private JobManager localTaskManager;
        private MemoryCacheWrapper memoryCache;

        public Builder(Context context) {
            // The application context is kept when there is one; otherwise the context passed in
            // is used as it is.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder taskDistributor(ExecutorService executor) {
            this.taskDistributor = executor;
            return this;
        }

        public Builder remoteTaskManager(JobManager manager) {
            this.remoteTaskManager = manager;
            return this;
        }

        public Builder localTaskManager(JobManager manager) {
            this.localTaskManager = manager;
            return this;
        }

        public Builder memoryCache(MemoryCacheWrapper cache) {
            this.memoryCache = cache;
            return this;
        }

        /**
         * What was not set gets its default: one distributor thread, up to three download threads,
         * up to two threads for local files, and a cache sized from the heap.
         */
        public ImageConfiguration build() {
            if (taskDistributor == null) {
                // Core and maximum size are both 1 and the queue is unbounded, so distributed
                // tasks run one at a time, in the order submitted.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>());
                // With core timeout on, the single thread ends after 30 idle seconds and a new one
                // starts on the next submit.
                executor.allowCoreThreadTimeOut(true);
                taskDistributor = executor;
            }
            if (remoteTaskManager == null) {
                // JobManager uses the maximum as its pool size, so at most three downloads run at
                // once, and an idle thread stops after 60 seconds.
                remoteTaskManager = new JobManager(new jobConfiguration.Builder()
                        .minConsumerCount(0).maxConsumerCount(3).loadFactor(3).consumerKeepAlive(60).build());
            }
            if (localTaskManager == null) {
                // The same setup as for downloads, but with at most two local-file threads at
                // once.
                localTaskManager = new JobManager(new jobConfiguration.Builder()
                        .minConsumerCount(0).maxConsumerCount(2).loadFactor(3).consumerKeepAlive(60).build());
            }
            if (memoryCache == null) {
                // The default cache is built from the kept context, which is why the Builder holds
                // one.
                memoryCache = new MemoryCacheWrapper(context);
            }
            return new ImageConfiguration(this);
        }
    }
}
