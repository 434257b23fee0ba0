/*
 * ImageLoadListener for one ImageView that hands a loaded bitmap to AdPage.setScaledImage.
 */
package com.tencent.tads.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.tads.service.ImageLoadListener;
import com.tencent.tads.service.ImageRequest;

/**
 * 图文落地页的图片加载好后按屏幕宽度缩放显示。
 */
class ImageLoadCallback implements ImageLoadListener {
	final AdPage page;
	final ImageRequest request;
	final ImageView imageView;

	ImageLoadCallback(AdPage page, ImageRequest request, ImageView imageView) {
		this.page = page;
		this.request = request;
		this.imageView = imageView;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// A null bitmap, which means a failed load, leaves the ImageView as it was.
		if (bitmap != null) {
			page.setScaledImage(imageView, bitmap);
		}
	}
}
