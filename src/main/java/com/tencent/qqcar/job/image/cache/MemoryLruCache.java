/*
 * LRU bitmap cache bounded by total bitmap bytes, with a second tier for evicted entries. The
 * LinkedHashMap is in access order, so reads refresh an entry and the iterator's first entry is
 * the least recently used. put adds the bitmap's byte count and calls trimToSize, which moves the
 * oldest entries into the soft cache until the total fits. get falls back to that soft cache on a
 * miss, and the counters and size are guarded by the instance monitor.
 */
package com.tencent.qqcar.job.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qqcar.utils.ImageUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryLruCache implements MemoryCache {
    private int evictionCount;
    private int hitCount;
    private final LinkedHashMap<String, Bitmap> map;
    private final int maxSize;
    private MemoryCache mSoftCache;
    private int missCount;
    private int putCount;
    private int size;

    /**
     * Takes its byte limit from ImageUtils and passes a soft size of 0, so evicted bitmaps go to a
     * NoCache.
     */
    public MemoryLruCache(Context context) {
        this(ImageUtils.calculateMemoryCacheSize(context), 0);
    }

    public MemoryLruCache(int maxSize, int softMaxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive.");
        }
        this.maxSize = maxSize;
        this.map = new LinkedHashMap(0, 0.75f, true);
        if (softMaxSize <= 0) {
            this.mSoftCache = new NoCache(softMaxSize);
        } else {
            this.mSoftCache = new softCache(softMaxSize);
        }
    }

    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        Bitmap mapValue;
        synchronized (this) {
            mapValue = this.map.get(key);
            if (mapValue != null) {
                this.hitCount++;
            } else {
                // A soft-tier hit counts as a hit but is not moved back into the map, so it gains
                // no LRU refresh.
                mapValue = this.mSoftCache.get(key);
                if (mapValue != null) {
                    this.hitCount++;
                } else {
                    this.missCount++;
                    mapValue = null;
                }
            }
        }
        return mapValue;
    }

    public void put(String key, Bitmap value) {
        if (key == null || value == null) {
            return;
        }
        synchronized (this) {
            this.putCount++;
            // Replacing a key subtracts the old bitmap's bytes so size tracks only live entries;
            // for example, 2 MB replaced by 3 MB adds a net 1 MB.
            this.size += ImageUtils.getBitmapBytes(value);
            Bitmap previous = this.map.put(key, value);
            if (previous != null) {
                this.size -= ImageUtils.getBitmapBytes(previous);
            }
        }
        // Trimming runs outside this block and takes the lock once per evicted entry.
        trimToSize(this.maxSize);
    }

    public void trimToSize(int maxSize) {
        while (true) {
            synchronized (this) {
                // A size below zero, or a nonzero size with no entries, means the byte counts went
                // out of step, and this throws.
                if (this.size < 0 || (this.map.isEmpty() && this.size != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                } else if (this.size <= maxSize || this.map.isEmpty()) {
                    return;
                } else {
                    // evict the least recently used entry into the soft cache
                    Map.Entry<String, Bitmap> toEvict = this.map.entrySet().iterator().next();
                    String key = toEvict.getKey();
                    Bitmap value = toEvict.getValue();
                    this.map.remove(key);
                    this.size -= ImageUtils.getBitmapBytes(value);
                    this.evictionCount++;
                    this.mSoftCache.put(key, value);
                }
            }
        }
    }

    /**
     * A target of -1 can only be met by emptying the map, so every entry moves to the soft cache
     * rather than being discarded.
     */
    public final void evictAll() {
        trimToSize(-1);
    }

    public final synchronized int size() {
        return this.size;
    }

    public final synchronized int maxSize() {
        return this.maxSize;
    }

    public final synchronized void clear() {
        evictAll();
    }

    public final synchronized int hitCount() {
        return this.hitCount;
    }

    public final synchronized int missCount() {
        return this.missCount;
    }

    public final synchronized int putCount() {
        return this.putCount;
    }

    public final synchronized int evictionCount() {
        return this.evictionCount;
    }

    public void trimMemory(int trimLevel) {
        // Level 60 or more empties the map into the soft tier, and 40 to 59 halves the byte total,
        // for example 8 MB to 4 MB; lower levels do nothing.
        if (trimLevel >= 60) {
            clear();
        } else if (trimLevel >= 40) {
            trimToSize(this.size / 2);
        }
    }
}
