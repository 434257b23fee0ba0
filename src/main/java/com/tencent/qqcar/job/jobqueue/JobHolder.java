package com.tencent.qqcar.job.jobqueue;

public class JobHolder {
}
