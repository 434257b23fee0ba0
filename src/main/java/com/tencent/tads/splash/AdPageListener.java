/*
 * Finishes the landing-page activity when the page closes or exit is tapped; init and closing
 * events are ignored.
 */
package com.tencent.tads.splash;

import com.tencent.tads.view.AdPageEventListener;

/**
 * 落地页的事件：页面关闭或点了退出时结束落地页Activity。
 */
class AdPageListener implements AdPageEventListener {
	final AdLandingPageActivity activity;

	AdPageListener(AdLandingPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageInit() {
	}

	@Override
	public void onPageClosing() {
	}

	@Override
	public void onPageClosed() {
		activity.finish();
	}

	@Override
	public void onExitClicked() {
		activity.finish();
	}
}
