/*
 * Animation listener whose only job is removing the page once the slide-out animation ends.
 */
package com.tencent.tads.view;

import android.view.animation.Animation;

/**
 * 落地页滑出动画结束后把它移除。
 */
class AdSlideOutListener implements Animation.AnimationListener {
	final AdPage page;

	AdSlideOutListener(AdPage page) {
		this.page = page;
	}

	/**
	 * Start and repeat need no action.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		page.removeSelf();
	}
}
