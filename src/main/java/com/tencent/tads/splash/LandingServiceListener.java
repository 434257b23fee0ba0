/*
 * Share-result listener that keeps the base handling, logs the action and item, and reports the
 * response as handled.
 */
package com.tencent.tads.splash;

import com.tencent.tads.utility.AdLog;
import com.tencent.tads.view.AdServiceListener;

/**
 * 落地页分享的结果，只记日志。
 */
class LandingServiceListener extends AdServiceListener {
	final AdLandingPageActivity activity;

	LandingServiceListener(AdLandingPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleShareResponse(ShareAction action, ShareItem item) {
		super.handleShareResponse(action, item);
		// Logs only when AdLog.enabled is true.
		AdLog.log("AdLandingPageActivity", "share " + action + " " + item);
		return true;
	}
}
