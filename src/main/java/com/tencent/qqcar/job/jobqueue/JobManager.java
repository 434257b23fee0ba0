package com.tencent.qqcar.job.jobqueue;

import com.tencent.qqcar.job.jobqueue.config.jobConfiguration;
import com.tencent.qqcar.utils.LogUtil;

import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs jobs on a pool of consumer threads, highest priority first and, within one priority, in
 * the order they were added. Threads are started as jobs come in, up to the configured maximum,
 * and stop after the keep-alive time without work.
 */
public class JobManager {

    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

    private final ThreadPoolExecutor executor;
    private final PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>();
    private final AtomicLong insertionOrder = new AtomicLong();
    private final AtomicLong generatedId = new AtomicLong(-1);
    private final jobConfiguration configuration;

    public JobManager(jobConfiguration configuration) {
        this.configuration = configuration;
        final int poolNumber = POOL_NUMBER.getAndIncrement();
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "job-" + poolNumber + "-" + threadNumber.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        };
        // The queue is unbounded, so the pool never grows past its core size: the core size is
        // the maximum and idle core threads time out.
        executor = new ThreadPoolExecutor(configuration.getMaxConsumerCount(), configuration.getMaxConsumerCount(),
                configuration.getConsumerKeepAlive(), TimeUnit.SECONDS, queue, factory);
        executor.allowCoreThreadTimeOut(configuration.getConsumerKeepAlive() > 0);
    }

    /**
     * Queues the job and returns its id: the job's suggested id when it has one, otherwise a new
     * negative id.
     */
    public long addJob(Job job) {
        if (job == null) {
            return 0;
        }
        long id = job.getSuggestId() != 0 ? job.getSuggestId() : generatedId.getAndDecrement();
        JobHolder holder = new JobHolder(id, job.getPriority(), insertionOrder.getAndIncrement(), job);
        job.onAdded();
        executor.execute(new JobRunner(holder));
        return id;
    }

    /**
     * Takes a job that has not started yet out of the queue.
     *
     * @return true when a waiting job with that id was removed
     */
    public boolean removeJobById(long id) {
        Iterator<Runnable> iterator = queue.iterator();
        while (iterator.hasNext()) {
            Runnable runnable = iterator.next();
            if (runnable instanceof JobRunner && ((JobRunner) runnable).holder.getId() == id) {
                return queue.remove(runnable);
            }
        }
        return false;
    }

    /**
     * Number of jobs waiting to run.
     */
    public int count() {
        return queue.size();
    }

    public jobConfiguration getConfiguration() {
        return configuration;
    }

    private final class JobRunner implements Runnable, Comparable<JobRunner> {

        final JobHolder holder;

        JobRunner(JobHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            Job job = holder.getJob();
            if (job.isCancelled()) {
                job.onCancel();
                return;
            }
            holder.incRunCount();
            try {
                job.onRun();
            } catch (Throwable throwable) {
                LogUtil.handleThrowable(throwable, false, "JobManager");
                if (!job.isCancelled() && holder.getRunCount() <= job.getRetryLimit()
                        && job.shouldReRunOnThrowable(throwable)) {
                    executor.execute(this);
                } else {
                    job.onCancel();
                }
            }
        }

        @Override
        public int compareTo(JobRunner other) {
            return holder.compareTo(other.holder);
        }
    }
}
