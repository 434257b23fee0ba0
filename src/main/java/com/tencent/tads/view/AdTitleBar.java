/*
 * Title bar that the host app supplies for landing pages: it builds its views from a context and
 * exposes the title, the back, refresh and exit buttons, its height and the share mode.
 */
package com.tencent.tads.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 落地页的标题栏，由接入的应用提供（AppAdConfig.setAdViewListener）：根视图、标题、返回、刷新（或分享）和退出按钮。
 */
public interface AdTitleBar {
	/**
	 * 用落地页的Context创建标题栏的视图。
	 */
	void attach(Context context);

	View getRootView();

	TextView getTitleText();

	View getBackButton();

	View getRefreshButton();

	View getExitButton();

	/**
	 * @return 标题栏高度（dp）
	 */
	int getBarHeight();

	/**
	 * 右侧按钮显示为分享（true）或刷新（false）。
	 */
	void setShareMode(boolean isShare);
}
