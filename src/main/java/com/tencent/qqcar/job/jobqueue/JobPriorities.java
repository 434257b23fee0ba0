package com.tencent.qqcar.job.jobqueue;

/**
 * Priorities that image views give their loads.
 */
public class JobPriorities {

    /**
     * An image shown on screen: loaded at normal priority.
     */
    public static final int DEFAULT = Priority.MID;
}
