package com.tencent.qqcar.job.jobqueue.nonPersistentQueue;

public interface JobQueue {
}
