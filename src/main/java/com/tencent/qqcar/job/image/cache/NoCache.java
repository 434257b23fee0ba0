package com.tencent.qqcar.job.image.cache;

import android.graphics.Bitmap;

/**
 * A cache that keeps nothing: used where memory is too short for caching images.
 */
public class NoCache implements MemoryCache {

    private final int maxSize;

    public NoCache(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public void clear() {
    }

    @Override
    public Bitmap get(String key) {
        return null;
    }

    @Override
    public int maxSize() {
        return maxSize;
    }

    @Override
    public void put(String key, Bitmap bitmap) {
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void trimMemory(int level) {
    }

    @Override
    public void trimToSize(int size) {
    }
}
