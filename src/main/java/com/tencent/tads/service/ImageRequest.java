/*
 * Holds an image URL plus two optional listeners that ImageLoader notifies on the main thread.
 */
package com.tencent.tads.service;

/**
 * 一次图片加载：图片地址和加载完成后通知的对象。
 */
public class ImageRequest {
	private final String url;
	private ImageLoadListener callback;
	private ImageLoadListener listener;

	public ImageRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 加载完成后在主线程调用，用来显示图片。
	 */
	public void setCallback(ImageLoadListener callback) {
		this.callback = callback;
	}

	/**
	 * 加载完成后在主线程调用，用来接着做别的事（如分享）。
	 */
	public void setListener(ImageLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Package-private so that ImageLoader calls it; callback runs before listener, and both get
	 * the same bitmap, which may be null.
	 */
	void deliver(android.graphics.Bitmap bitmap) {
		if (callback != null) {
			callback.onBitmapLoaded(bitmap);
		}
		if (listener != null) {
			listener.onBitmapLoaded(bitmap);
		}
	}
}
