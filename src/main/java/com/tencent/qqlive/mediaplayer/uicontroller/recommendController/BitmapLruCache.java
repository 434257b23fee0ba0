package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Platform LruCache that weighs each bitmap by getByteCount, so the capacity BitmapCache passes in
 * is a byte budget and eviction starts once the total bytes exceed it.
 */
class BitmapLruCache extends LruCache<String, Bitmap> {
    final BitmapCache owner;

    BitmapLruCache(BitmapCache cache, int maxCapacity) {
        super(maxCapacity);
        owner = cache;
    }

    protected int getBitmapSize(String key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return getBitmapSize(key, value);
    }
}
