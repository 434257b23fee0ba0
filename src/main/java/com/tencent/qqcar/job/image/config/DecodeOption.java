package com.tencent.qqcar.job.image.config;

import android.graphics.Bitmap;

/**
 * How a picture is decoded: the size it is wanted at (0 for the picture's own size), the pixel
 * format, and a tag that keeps differently decoded copies of one picture apart in the cache.
 */
public class DecodeOption {

    public int width;

    public int height;

    public Bitmap.Config config = Bitmap.Config.RGB_565;

    public String Tag;

    public DecodeOption() {
    }

    public DecodeOption(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
