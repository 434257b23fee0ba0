package com.tencent.qqcar.job.image.cache;

public class softCache {
}
