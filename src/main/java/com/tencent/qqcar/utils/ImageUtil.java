package com.tencent.qqcar.utils;

public class ImageUtil {
}
