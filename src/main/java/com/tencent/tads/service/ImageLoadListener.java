/*
 * Callback receiving a loaded bitmap, or null when loading failed.
 */
package com.tencent.tads.service;

import android.graphics.Bitmap;

/**
 * 图片加载完成（失败时bitmap为null）。
 */
public interface ImageLoadListener {
	void onBitmapLoaded(Bitmap bitmap);
}
