package com.tencent.qqcar.job.jobqueue;

/**
 * A unit of background work run by a JobManager. The manager calls onAdded when the job is
 * queued and onRun on a worker thread; when onRun throws and shouldReRunOnThrowable agrees, the
 * job is queued again (up to a retry limit), otherwise onCancel is called.
 */
public abstract class Job {

    /**
     * Higher runs first; see Priority.
     */
    protected int priority = Priority.MID;

    /**
     * Id the caller picks for the job, so that it can find it again (0: the manager picks one).
     */
    protected long suggestId;

    private volatile boolean cancelled;

    public abstract void onAdded();

    public abstract void onRun() throws Throwable;

    protected abstract void onCancel();

    protected abstract boolean shouldReRunOnThrowable(Throwable throwable);

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getSuggestId() {
        return suggestId;
    }

    public void setSuggestId(long suggestId) {
        this.suggestId = suggestId;
    }

    /**
     * Marks the job cancelled. A job not started yet will not run; a running job checks
     * isCancelled itself.
     */
    public void cancel() {
        cancelled = true;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * How many times a failed run is retried.
     */
    protected int getRetryLimit() {
        return 2;
    }
}
