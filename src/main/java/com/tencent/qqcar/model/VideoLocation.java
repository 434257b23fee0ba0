/*
 * Plain holder for a vid and float x, y, w, h values, without any methods.
 */
package com.tencent.qqcar.model;

import com.tencent.qqcar.utils.NoProguard;

/**
 * 视频位置定制
 * 
 */

public class VideoLocation implements NoProguard {
    public String vid;
    public float x;
    public float y;
    public float w;
    public float h;
}
