/*
 * Share operations that the host app implements for ads: show or dismiss the panel, and share to
 * the friend, circle or panel target, each reporting results to a listener.
 */
package com.tencent.tads.view;

import android.app.Activity;

/**
 * 广告的分享处理，由接入的应用实现：分享面板、微信好友和朋友圈，分享结果回调给listener。
 */
public interface AdConfigManager {
	void showShare(Activity activity, AdServiceListener listener);

	void dismissShare(Activity activity);

	void shareToWxFriend(Activity activity, String title, String content, String url, String imageUrl,
			AdServiceListener listener);

	void shareToWxCircle(Activity activity, String title, String content, String url, String imageUrl,
			AdServiceListener listener);

	/**
	 * AdPageCallback passes its needRefresh flag as showDialog.
	 */
	void shareToPanel(Activity activity, String title, String content, String url, String imageUrl,
			boolean showDialog, AdServiceListener listener);
}
