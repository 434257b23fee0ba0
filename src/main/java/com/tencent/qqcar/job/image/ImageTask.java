/*
 * Base for background image jobs that serve a bitmap from the shared memory cache, or load it
 * through a subclass's tryLoad, and then report to a callback. setTaskInfo fills the request
 * before it runs. onRun takes a per-URL lock, checks the cache and loads on a miss. It then hands
 * the bitmap to processResult, which caches newly loaded images and calls onImageRecvOK, or calls
 * onImageRecvError with an error code. cacheWhere records where the bitmap came from and decides
 * whether it is cached, and the static lock map is shared by every task of every subclass.
 */
package com.tencent.qqcar.job.image;

import android.graphics.Bitmap;

import com.tencent.qqcar.job.image.cache.MemoryCacheWrapper;
import com.tencent.qqcar.job.image.config.DecodeOption;
import com.tencent.qqcar.manager.http.BaseHttpRequest;
import com.tencent.qqcar.manager.http.HttpEngine;
import com.tencent.qqcar.model.ImageType;
import com.tencent.qqcar.utils.LogUtil;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ImageTask extends BaseHttpRequest {
    public static final int RUN_LOCAL = 0;
    public static final int RUN_REMOTE = 1;
    private static final String TAG = HttpImageTask.class.getSimpleName();
    /**
     * One lock per URL, kept in a WeakHashMap that is touched only inside the synchronized static
     * methods below, since the map itself is not thread-safe.
     */
    private static final Map<String, ReentrantLock> uriLocks = new WeakHashMap();
    protected String cacheKey;
    /**
     * Source of the last result: RUN_LOCAL when the bitmap was found in the memory cache,
     * otherwise whatever tryLoad set.
     */
    protected int cacheWhere;
    protected ImageManager.ImageResponse callback;
    protected DecodeOption decodeOption;
    protected ImageType imageType;
    protected MemoryCacheWrapper memCache;
    protected int runWhere;
    protected Object tag;

    protected abstract Bitmap tryLoad() throws Exception;

    @Override
    public void onAdded() {
    }

    /**
     * memCache and callback are dereferenced without null checks during a run, so both must be set
     * before onRun; gzip is always forced off here.
     */
    public void setTaskInfo(long suggestId, String url, Object tag, String cacheKey, String filePath, ImageType imageType, int priority, boolean isShowProcess, boolean isContiuneLastPoint, DecodeOption decodeOption, MemoryCacheWrapper memCache, ImageManager.ImageResponse callback) {
        this.suggestId = suggestId;
        this.url = url;
        this.tag = tag;
        this.cacheKey = cacheKey;
        this.filePath = filePath;
        this.imageType = imageType;
        this.priority = priority;
        this.showProcess = isShowProcess;
        this.contiuneLast = isContiuneLastPoint;
        this.decodeOption = decodeOption;
        this.memCache = memCache;
        this.callback = callback;
        this.gzip = false;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setMemCache(MemoryCacheWrapper memCache) {
        this.memCache = memCache;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public void setCallback(ImageManager.ImageResponse callback) {
        this.callback = callback;
    }

    public String getCacheKey() {
        return this.cacheKey;
    }

    public ImageType getImageType() {
        return this.imageType;
    }

    public int getCacheWhere() {
        return this.cacheWhere;
    }

    public void setRunWhere(int runWhere) {
        this.runWhere = runWhere;
    }

    public int getRunWhere() {
        return this.runWhere;
    }

    public ImageManager.ImageResponse getCallback() {
        return this.callback;
    }

    public DecodeOption getDecodeOption() {
        return this.decodeOption;
    }

    public void setDecodeOption(DecodeOption decodeOption) {
        this.decodeOption = decodeOption;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        return false;
    }

    @Override
    protected void onCancel() {
    }

    @Override
    public void onRun() throws Throwable {
        // Cancellation is checked before waiting on the lock and again after acquiring it, because
        // a task can be cancelled while blocked behind another task for the same URL.
        if (!isCancelled()) {
            ReentrantLock lock = getLockForUri(this.url);
            if (lock.isLocked()) {
                LogUtil.d(TAG, "download_image_locked:" + this.url);
            }
            // Tasks for the same URL run one at a time, so when they share a cache key and type
            // the later one finds the bitmap the earlier one cached instead of loading it again.
            lock.lock();
            try {
                if (isCancelled()) {
                    return;
                }
                Bitmap bmp = this.memCache.getImageInCache(this.imageType, this.cacheKey);
                // A recycled bitmap can no longer be drawn, so it is treated as a cache miss.
                if (bmp == null || bmp.isRecycled()) {
                    bmp = tryLoad();
                } else {
                    this.cacheWhere = RUN_LOCAL;
                }
                processResult(bmp);
            } catch (OutOfMemoryError e) {
                LogUtil.e(e.toString(), e);
                onRecvError(this.callback, ImageManager.ImageContainer.ERROR_OOM);
            } catch (Exception e) {
                LogUtil.e(e.toString(), e);
                onRecvError(this.callback, ImageManager.ImageContainer.ERROR_NET_ACCESS);
            } finally {
                lock.unlock();
            }
        }
    }

    private void processResult(Bitmap bmp) {
        // A task cancelled during loading reports nothing, not even an error, while a null bitmap
        // returned without an exception is reported as a network access error.
        if (!isCancelled()) {
            if (bmp == null) {
                onRecvError(this.callback, ImageManager.ImageContainer.ERROR_NET_ACCESS);
            } else {
                // only images that were not already in the memory cache are put there
                if (this.cacheWhere == 1 || this.cacheWhere == 2) {
                    this.memCache.putImageInCache(this.imageType, this.cacheKey, bmp);
                }
                onRecvOK(this.callback, bmp);
            }
        }
    }

    private void onRecvOK(ImageManager.ImageResponse imageResponse, Bitmap bmp) {
        imageResponse.onImageRecvOK(this.cacheKey, bmp);
    }

    private void onRecvError(ImageManager.ImageResponse imageResponse, int errorCode) {
        imageResponse.onImageRecvError(this.cacheKey, errorCode);
    }

    private static synchronized ReentrantLock getLockForUri(String uri) {
        // A null URL maps to the empty-string key, so all tasks without a URL share one lock.
        if (uri == null) {
            uri = "";
        }
        ReentrantLock lock = uriLocks.get(uri);
        if (lock == null) {
            lock = new ReentrantLock();
            uriLocks.put(uri, lock);
        }
        return lock;
    }

    /**
     * Drops every lock; a later task for a URL gets a fresh lock, which is not ordered against a
     * task still holding the old one.
     */
    public static synchronized void clearLockForUri() {
        if (uriLocks != null) {
            uriLocks.clear();
        }
    }

    @Override
    public HttpEngine.HttpCode prepareRequest() {
        return null;
    }
}
