/*
 * Callbacks that a host implements for a rich media ad view: sharing, a share panel, pausing and
 * resuming playback, removing the ad, object visibility, and data such as played progress, a user
 * key and parameters. MraidAdViewFactory hands an implementation of it to the view it builds.
 */
package com.tencent.tads.plugin;

import com.tencent.tads.js.AdJsCallback;

public interface RichMediaAdView {

	public void shareToWXFriend(String text, String imageUrl, String thumbUrl,
								String clickUrl, AdJsCallback callback);

	public void shareToWXTimeLine(String text, String imageUrl, String thumbUrl,
								  String clickUrl, AdJsCallback callback);

	public float getVideoPlayedProgress();

	public void removeRichAd();

	public void getUrlsForVids(String[] vids, String ownerId);

	public void showSharePanel(String url, String title, String desc, String vid,
							   boolean onlyShare, AdJsCallback callback);

	public void setObjectViewable(int viewId, boolean visibility);

	public void viewMore(String packagename);

	public void pause();

	public void resume();

	public String getUserKey();

	public void onRichMediaPageLoaded();

	public String getParams();

}
