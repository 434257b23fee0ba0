/*
 * Carries one image load's url, key, tag and type, keeps its bitmap once known, and relays the
 * ImageManager container's callbacks to the caller's ImageCallback until the request is cancelled.
 * A response, an error and a cancel each report the request finished to ImageLoader before
 * anything else is checked. Progress is the one callback that does not. cancel only reaches the
 * container after setContainer has been called.
 */
package com.tencent.qqcar.job.image;

import android.graphics.Bitmap;

import com.tencent.qqcar.model.ImageType;

/**
 * One image load started by ImageLoader: its url and key, and the bitmap once it is there. It
 * receives the ImageManager's callbacks for its container and passes them on to the caller's
 * ImageCallback.
 */
public class ImageRequest implements ImageListener {

    private final String url;
    private final Object key;
    private final String tag;
    private final ImageType imageType;
    private final ImageCallback callback;
    /**
     * Set after construction by setContainer; stays null until then, and cancel then only flags
     * the request.
     */
    private ImageManager.ImageContainer container;
    /**
     * Volatile so that a bitmap written on one thread is seen by getBitmap on another.
     */
    private volatile Bitmap bitmap;
    private volatile boolean cancelled;

    ImageRequest(String url, Object key, String tag, ImageType imageType, ImageCallback callback) {
        this.url = url;
        this.key = key;
        this.tag = tag;
        this.imageType = imageType;
        this.callback = callback;
    }

    void setContainer(ImageManager.ImageContainer container) {
        this.container = container;
        // Only a container that already holds a bitmap replaces the field; a null container or an
        // empty one leaves any earlier bitmap in place.
        if (container != null && container.getBitmap() != null) {
            bitmap = container.getBitmap();
        }
    }

    public String getUrl() {
        return url;
    }

    public Object getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Stops the load; the callback hears nothing more of it.
     */
    public void cancel() {
        cancelled = true;
        if (container != null) {
            container.cancel();
        }
        // Reported even when no container was set, so ImageLoader hears of the end of the load
        // from cancel too.
        ImageLoader.getInstance().finished(this);
    }

    @Override
    public void onResponse(ImageManager.ImageContainer response) {
        // Reported before the cancelled check, so a cancelled request is still reported when its
        // response arrives.
        ImageLoader.getInstance().finished(this);
        if (cancelled) {
            return;
        }
        // A null response and a container without a bitmap both end in onError instead of
        // onResponse.
        bitmap = response != null ? response.getBitmap() : null;
        if (callback != null) {
            if (bitmap != null) {
                callback.onResponse(this);
            } else {
                callback.onError(this);
            }
        }
    }

    @Override
    public void onReceiving(ImageManager.ImageContainer response, int currentSize, int totalSize) {
        // Progress does not end the load, so it is not reported to ImageLoader, only passed on.
        if (!cancelled && callback != null) {
            callback.onReceiving(this, currentSize, totalSize);
        }
    }

    @Override
    public void onError(ImageManager.ImageContainer error) {
        ImageLoader.getInstance().finished(this);
        if (!cancelled && callback != null) {
            callback.onError(this);
        }
    }
}
