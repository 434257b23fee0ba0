/*
 * Bitmap cache keyed by string, with size queries and two ways to shrink it.
 */
package com.tencent.qqcar.job.image.cache;

import android.graphics.Bitmap;

public interface MemoryCache {
    void clear();

    Bitmap get(String key);

    int maxSize();

    void put(String key, Bitmap bitmap);

    int size();

    void trimMemory(int level);

    void trimToSize(int maxSize);
}
