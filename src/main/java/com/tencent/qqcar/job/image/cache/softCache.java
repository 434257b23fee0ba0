package com.tencent.qqcar.job.image.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Second tier of the memory cache: bitmaps pushed out of the LRU are kept here by soft
 * reference, so the collector may take them when memory runs short. Sizes count entries, at most
 * maxSize of them (the eldest goes first).
 */
public class softCache implements MemoryCache {

    private final int maxSize;
    private final LinkedHashMap<String, SoftReference<Bitmap>> map;

    public softCache(int maxSize) {
        this.maxSize = Math.max(1, maxSize);
        this.map = new LinkedHashMap<String, SoftReference<Bitmap>>(0, 0.75f, true);
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }

    /**
     * A collected or recycled bitmap is dropped and reported as missing.
     */
    @Override
    public synchronized Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        SoftReference<Bitmap> ref = map.get(key);
        Bitmap bitmap = ref != null ? ref.get() : null;
        if (ref != null && (bitmap == null || bitmap.isRecycled())) {
            map.remove(key);
            return null;
        }
        return bitmap;
    }

    @Override
    public int maxSize() {
        return maxSize;
    }

    @Override
    public synchronized void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        map.put(key, new SoftReference<Bitmap>(bitmap));
        trimToSize(maxSize);
    }

    @Override
    public synchronized int size() {
        return map.size();
    }

    @Override
    public void trimMemory(int level) {
        if (level >= 60) {
            clear();
        } else if (level >= 40) {
            trimToSize(size() / 2);
        }
    }

    @Override
    public synchronized void trimToSize(int size) {
        Iterator<Map.Entry<String, SoftReference<Bitmap>>> iterator = map.entrySet().iterator();
        while (map.size() > Math.max(0, size) && iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }
}
