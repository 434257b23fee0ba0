package com.tencent.qqcar.job.image.options;

import android.graphics.Bitmap;

import com.tencent.qqcar.job.image.config.DecodeOption;

/**
 * Options of one image load: the size to decode to (0 for the picture's own size) and the pixel
 * format.
 */
public class ImageOptions {

    private int width;
    private int height;
    private Bitmap.Config config = Bitmap.Config.RGB_565;

    public ImageOptions() {
    }

    public ImageOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Bitmap.Config getConfig() {
        return config;
    }

    public void setConfig(Bitmap.Config config) {
        this.config = config;
    }

    /**
     * The decode option for these options; the size and format make up its cache tag, so each
     * variant is cached apart.
     */
    public DecodeOption toDecodeOption() {
        DecodeOption option = new DecodeOption(width, height);
        option.config = config;
        option.Tag = config != null ? config.name() : null;
        return option;
    }
}
