package com.tencent.qqcar.job.image.cache;

import android.graphics.Bitmap;

/**
 * Bitmap cache keyed by string, with a size limit and trimming.
 */
public interface MemoryCache {
    void clear();

    Bitmap get(String str);

    int maxSize();

    void put(String str, Bitmap bitmap);

    int size();

    void trimMemory(int i);

    void trimToSize(int i);
}
