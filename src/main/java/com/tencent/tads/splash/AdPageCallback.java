/*
 * Connects SharePanelHost to the activity's AdConfigManager so that landing-page share requests
 * open the app's share panel.
 */
package com.tencent.tads.splash;

import com.tencent.tads.mraid.SharePanelHost;
import com.tencent.tads.view.AdServiceListener;

/**
 * 落地页要分享时，交给应用设置的分享处理（AppAdConfig.getAdServiceHandler）打开分享面板。
 */
class AdPageCallback implements SharePanelHost {
	final AdLandingPageActivity activity;

	AdPageCallback(AdLandingPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void showSharePanel(String title, String subtitle, String url, String imageUrl,
			boolean needRefresh, AdServiceListener listener) {
		// Without a config manager the share request is dropped.
		if (activity.adConfigManager == null) {
			return;
		}
		// MraidBridge always passes a null listener, so its shares report to
		// activity.serviceListener.
		activity.adConfigManager.shareToPanel(activity, title, subtitle, url, imageUrl, needRefresh,
				listener != null ? listener : activity.serviceListener);
	}
}
