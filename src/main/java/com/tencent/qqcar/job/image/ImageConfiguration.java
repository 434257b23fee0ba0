package com.tencent.qqcar.job.image;

public class ImageConfiguration {
}
