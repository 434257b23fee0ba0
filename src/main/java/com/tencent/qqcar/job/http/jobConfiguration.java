package com.tencent.qqcar.job.http;

public class jobConfiguration {
}
