package com.tencent.qqcar.model;

/**
 * Kinds of image. Declaration order fixes each constant's ordinal.
 */
public enum ImageType {
    SPLASH_IMAGE, // 闪屏图片
    PNG_IMAGE, // png图片
    SMALL_IMAGE, // 小图
    LARGE_IMAGE // 大图
}
