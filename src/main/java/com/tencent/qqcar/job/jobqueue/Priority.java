package com.tencent.qqcar.job.jobqueue;

/**
 * Job priorities: a job with a higher value runs before one with a lower value.
 */
public class Priority {

    public static final int BACKGROUND = 0;

    public static final int LOW = 1;

    public static final int MID = 2;

    public static final int HIGH = 3;
}
