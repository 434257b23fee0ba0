/*
 * Applies a loaded bitmap to an image view: makes the view unclickable first, then scales and sets
 * the bitmap through the owning page's setScaledImage.
 */
package com.tencent.tads.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageSetTask implements Runnable {

	private final ImageView imgView;

	private final Bitmap bitmap;
	
	final ImageLoadCallback owner;

	ImageSetTask(ImageLoadCallback loadCallback ,ImageView imgView, Bitmap bitmap) {
		this.owner = loadCallback;
		this.imgView = imgView;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// 图片加载后不再响应点击
		imgView.setClickable(false);
		owner.page.setScaledImage(imgView, bitmap);
	}
}
