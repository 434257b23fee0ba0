/*
 * Share-panel listener that reloads the page's WebView when refresh is tapped, if the WebView
 * exists.
 */
package com.tencent.tads.view;

/**
 * 落地页分享面板的回调：在面板里点了刷新时重新加载页面。
 */
class AdShareCallback extends AdServiceListener {
	final AdPage page;

	AdShareCallback(AdPage page) {
		this.page = page;
	}

	@Override
	public boolean handleShareResponse(ShareAction action, ShareItem item) {
		super.handleShareResponse(action, item);
		if (action == ShareAction.refreshClicked && page.webView != null) {
			page.webView.reload();
		}
		// Reports every response as handled.
		return true;
	}
}
