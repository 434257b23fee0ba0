/*
 * A single image request: URL, result listener and a cancel flag that LoadService checks before
 * loading and before calling the listener.
 */
package com.tencent.tads.service;

import android.graphics.Bitmap;

/**
 * 图片加载任务
 * 
 * 
 */
public class ImageLoad {
	private String url;
	private boolean isCanceled;

	private LoadListener mListener;

	public ImageLoad(String url) {
		this.url = url;
	}

	public void cancel() {
		isCanceled = true;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public String getUrl() {
		return url;
	}

	public void setLoadListener(LoadListener listener) {
		this.mListener = listener;
	}

	public LoadListener getLoadListener() {
		return mListener;
	}

	/**
	 * 图片加载监听的接口
	 * 
	 * 
	 */
	public interface LoadListener {

		public void onReceived(Bitmap bitmap);

	}
}
