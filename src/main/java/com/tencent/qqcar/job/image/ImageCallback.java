package com.tencent.qqcar.job.image;

public interface ImageCallback {
}
