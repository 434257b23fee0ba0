/*
 * Holds two bitmap caches, one for small images and one shared by large and splash images, and
 * routes puts and gets by ImageType. The constructor reads the app's heap memory class, taking the
 * large-heap value when the app requests one, and sizes both caches from it. MemoryLruCache
 * instances are built only at 64 MB or more; below that NoCache is used and every size field stays
 * zero. trimMemory shrinks each cache to its precomputed trim size.
 */
package com.tencent.qqcar.job.image.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.text.format.Formatter;

import com.tencent.qqcar.model.ImageType;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.MobileUtil;
import com.tencent.qqcar.utils.Version;

public class MemoryCacheWrapper {
    private static final int CACHE_LEVEL_FOR_MEM_CLASS = 64;
    public static final int M = 1048576;
    public static final int SOFT_CACHE_SIZE = 50;
    private int largeCacheSize;
    private int largeSoftCacheSize;
    private int largeTrimToSize;
    private Context mContext;
    private int memClass;
    private MemoryCache smallImageCache;
    private MemoryCache largeImageCache;
    private int smallCacheSize;
    private int smallSoftCacheSize;
    private int smallTrimToSize;

    public MemoryCacheWrapper(Context context) {
        this.mContext = context;
        this.memClass = ((ActivityManager) this.mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // 0x100000: the application requests a large heap
        if (Version.hasHoneycomb() && (this.mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
            this.memClass = MobileUtil.getLargeMemoryClass();
        }
        if (this.memClass >= CACHE_LEVEL_FOR_MEM_CLASS) {
            calculateMemoryCacheSize();
            this.smallImageCache = new MemoryLruCache(this.smallCacheSize, this.smallSoftCacheSize);
            this.largeImageCache = new MemoryLruCache(this.largeCacheSize, this.largeSoftCacheSize);
            return;
        }
        this.smallImageCache = new NoCache(this.smallCacheSize);
        this.largeImageCache = new NoCache(this.largeCacheSize);
    }

    /**
     * Byte sizes are fractions of the heap. For example, memClass 64 gives available 67108864, and
     * 1/32 of that is 2097152 bytes per cache with 1048576-byte trim sizes. memClass 192 gives
     * 12582912 bytes each, and memClass 256 gives 33554432 small and 16777216 large. Soft sizes
     * are entry counts equal to memClass/4, so 16 for memClass 64.
     */
    private void calculateMemoryCacheSize() {
        int available = this.memClass * M;
        this.smallSoftCacheSize = this.memClass / 4;
        this.largeSoftCacheSize = this.memClass / 4;
        if (this.memClass >= 256) {
            this.smallCacheSize = available / 8;
            this.largeCacheSize = available / 16;
        } else if (this.memClass < 128 || this.memClass >= 256) {
            this.smallCacheSize = available / 32;
            this.largeCacheSize = available / 32;
        } else {
            this.smallCacheSize = available / 16;
            this.largeCacheSize = available / 16;
        }
        this.smallTrimToSize = this.smallCacheSize / 2;
        this.largeTrimToSize = this.largeCacheSize / 2;
        // The floor of 1 keeps MemoryLruCache from rejecting a non-positive max size.
        this.smallCacheSize = Math.max(1, this.smallCacheSize);
        this.largeCacheSize = Math.max(1, this.largeCacheSize);
        this.smallTrimToSize = Math.max(1, this.smallTrimToSize);
        this.largeTrimToSize = Math.max(1, this.largeTrimToSize);
        dump();
    }

    private void dump() {
        LogUtil.d("MemoryCache", "memClass:" + this.memClass);
        LogUtil.d("MemoryCache", "smallCacheSize:" + Formatter.formatFileSize(this.mContext, this.smallCacheSize));
        LogUtil.d("MemoryCache", "largeCacheSize:" + Formatter.formatFileSize(this.mContext, this.largeCacheSize));
        LogUtil.d("MemoryCache", "smallSoftCacheSize:" + this.smallSoftCacheSize + " count");
        LogUtil.d("MemoryCache", "largeSoftCacheSize:" + this.largeSoftCacheSize + " count");
        LogUtil.d("MemoryCache", "smallTrimToSize:" + Formatter.formatFileSize(this.mContext, this.smallTrimToSize));
        LogUtil.d("MemoryCache", "largeTrimToSize:" + Formatter.formatFileSize(this.mContext, this.largeTrimToSize));
    }

    public void putImageInCache(ImageType type, String cacheKey, Bitmap bmp) {
        // Large and splash images share one cache, and any other type is dropped without storing.
        switch (type) {
            case LARGE_IMAGE:
            case SPLASH_IMAGE:
                this.largeImageCache.put(cacheKey, bmp);
                return;
            case SMALL_IMAGE:
                this.smallImageCache.put(cacheKey, bmp);
                return;
            default:
                return;
        }
    }

    public Bitmap getImageInCache(ImageType type, String cacheKey) {
        // Returns null for any other type, so tasks of that type always fall through to tryLoad.
        switch (type) {
            case LARGE_IMAGE:
            case SPLASH_IMAGE:
                return this.largeImageCache.get(cacheKey);
            case SMALL_IMAGE:
                return this.smallImageCache.get(cacheKey);
            default:
                return null;
        }
    }

    public void clear() {
        this.smallImageCache.clear();
        this.largeImageCache.clear();
    }

    /**
     * Cuts each cache to half its computed byte size; in the NoCache setup the target is zero.
     */
    public void trimMemory() {
        this.smallImageCache.trimToSize(this.smallTrimToSize);
        this.largeImageCache.trimToSize(this.largeTrimToSize);
    }
}
