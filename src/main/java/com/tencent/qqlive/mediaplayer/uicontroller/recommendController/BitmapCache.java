/*
 * Keeps one process-wide bitmap cache keyed by string, obtained through getInstance. From Ice
 * Cream Sandwich on it is backed by the platform LruCache, and below that by the support-library
 * one. getBitmap and putBitmap repeat the same SDK check to pick the backing cache, so reads and
 * writes always go to the cache the constructor built for this device.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

/**
 * 图片缓存
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class BitmapCache {

	/* 单例对象 */
    private static BitmapCache instance = null;

    /* Lru缓存 */
    private static LruCache<String, Bitmap> lruCache;
    private static android.support.v4.util.LruCache<String, Bitmap> legacyCache;

    /**
     * 构造函数
     */
    private BitmapCache() {
        // The budget is an eighth of the heap limit: a 256 MB limit gives 32 MB. It is measured in
        // bytes because BitmapLruCache weighs entries by byte count.
        int maxMemory = (int)Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory/8;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            lruCache = new BitmapLruCache(this, cacheSize);
        } else {
            legacyCache = new LegacyBitmapCache(this, 2);
        }
    }

    /**
     * 得到单例对象
     */
    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * 得到Bitmap
     */
    public Bitmap getBitmap(String key) {
        Bitmap value;
        value = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && 
        		lruCache != null) {
            value = lruCache.get(key);
        } else {
            value = legacyCache.get(key);
        }
        return value;
    }

    /**
     * 添加Bitmap
     */
    public void putBitmap(String key, Bitmap value) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A key that is already cached is not overwritten, so the first bitmap stored for a
            // key stays until the cache evicts it.
            if (lruCache != null && getBitmap(key) == null) {
                lruCache.put(key, value);
            }
        } else {
            if (legacyCache != null && getBitmap(key) == null) {
                legacyCache.put(key, value);
            }
        }
    }
}
