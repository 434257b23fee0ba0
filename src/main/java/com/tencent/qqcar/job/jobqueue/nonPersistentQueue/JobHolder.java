package com.tencent.qqcar.job.jobqueue.nonPersistentQueue;

public class JobHolder {
}
