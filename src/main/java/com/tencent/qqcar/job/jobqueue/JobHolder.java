package com.tencent.qqcar.job.jobqueue;

/**
 * A queued job with its id, priority and the order it was added in. Holders compare by priority
 * (higher first), then by insertion order (earlier first).
 */
public class JobHolder implements Comparable<JobHolder> {

    private final long id;
    private final int priority;
    private final long insertionOrder;
    private final Job job;
    private int runCount;

    public JobHolder(long id, int priority, long insertionOrder, Job job) {
        this.id = id;
        this.priority = priority;
        this.insertionOrder = insertionOrder;
        this.job = job;
    }

    public long getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public long getInsertionOrder() {
        return insertionOrder;
    }

    public Job getJob() {
        return job;
    }

    public int getRunCount() {
        return runCount;
    }

    public void incRunCount() {
        runCount++;
    }

    @Override
    public int compareTo(JobHolder other) {
        if (priority != other.priority) {
            return priority > other.priority ? -1 : 1;
        }
        return insertionOrder < other.insertionOrder ? -1 : (insertionOrder == other.insertionOrder ? 0 : 1);
    }
}
