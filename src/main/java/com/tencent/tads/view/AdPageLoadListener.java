/*
 * Callbacks for landing-page content load start, load finish and page removal.
 */
package com.tencent.tads.view;

/**
 * 落地页内容的加载与移除。
 */
public interface AdPageLoadListener {
	void onLoadStart();

	void onLoadFinish();

	void onPageRemoved();
}
