/*
 * Click handler that asks AdPage to load the stored image URL into its view again.
 */
package com.tencent.tads.view;

import android.view.View;
import android.widget.ImageView;

/**
 * 点图文落地页里的图片时重新加载它（加载失败时仍是占位图）。
 */
class AdImageClickListener implements View.OnClickListener {
	final AdPage page;
	final ImageView imageView;
	final String imageUrl;

	AdImageClickListener(AdPage page, ImageView imageView, String imageUrl) {
		this.page = page;
		this.imageView = imageView;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onClick(View v) {
		// Each tap starts another load request.
		page.loadImage(imageView, imageUrl);
	}
}
