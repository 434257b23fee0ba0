/*
 * Shrink animation for the larger banner. It keeps the 125 by 45 size and the 15-unit right
 * margin, and each frame lowers the bottom margin from the 5-unit base plus the controller height
 * back to the base.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

class BannerShrinkLargeAnimation extends Animation {

	final MediaControllerView controller;

	BannerShrinkLargeAnimation(MediaControllerView mediacontrollerview) {
		super();
		controller = mediacontrollerview;

	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
				(int) (125 * Utils.density),
				(int) (45 * Utils.density));

		// For example, with density 3 and height 60 the margin is 15 + 60 = 75 at time 0, 45
		// halfway and 15 at the end.
		bannerLayoutParams.bottomMargin = (int) ((int) (5 * Utils.density)
				+ controller.getCurrentHeigth() * (1 - interpolatedTime));
		bannerLayoutParams.rightMargin = (int) (15 * Utils.density);
		bannerLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		controller.mBannarLayout.setLayoutParams(bannerLayoutParams);
	}
}
