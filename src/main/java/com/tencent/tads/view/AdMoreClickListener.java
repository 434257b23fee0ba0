/*
 * Click handler for the read-more control that passes its URL to AdPage.onMindClick.
 */
package com.tencent.tads.view;

import android.view.View;

/**
 * “了解更多”：上报点击并打开链接。
 */
class AdMoreClickListener implements View.OnClickListener {
	final AdPage page;
	final String moreUrl;

	AdMoreClickListener(AdPage page, String moreUrl) {
		this.page = page;
		this.moreUrl = moreUrl;
	}

	@Override
	public void onClick(View v) {
		page.onMindClick(moreUrl);
	}
}
