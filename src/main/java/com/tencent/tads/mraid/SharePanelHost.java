/*
 * Implemented by the landing-page side that can open the share panel for a page.
 */
package com.tencent.tads.mraid;

import com.tencent.tads.view.AdServiceListener;

/**
 * 打开分享面板的一方（落地页所在的Activity）。
 */
public interface SharePanelHost {
	void showSharePanel(String title, String subtitle, String url, String imageUrl, boolean needRefresh,
			AdServiceListener listener);
}
