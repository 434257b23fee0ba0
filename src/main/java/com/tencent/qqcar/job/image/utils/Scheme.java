package com.tencent.qqcar.job.image.utils;

public class Scheme {
}
