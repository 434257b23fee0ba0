/*
 * Handler that runs AdPage's delayed UI updates for two message codes; other codes are ignored.
 */
package com.tencent.tads.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 落地页的延时消息：1003 被拦截页面“刷新”后的等待结束，仍显示拦截提示；
 * 1004 页面开始加载后按有无分享信息更新右侧按钮。
 */
class AdPageHandler extends Handler {
	static final int MSG_REFRESH_BLOCKED = 1003;
	static final int MSG_UPDATE_RIGHT_BUTTON = 1004;

	private final AdPage page;

	AdPageHandler(AdPage page) {
		// Bound to the main looper, so handleMessage works on the UI thread no matter which thread
		// created the handler.
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REFRESH_BLOCKED:
			page.hideLoading();
			page.showError();
			break;
		case MSG_UPDATE_RIGHT_BUTTON:
			page.updateRightButton(page.shareInfo != null, page.refreshButton, true);
			break;
		default:
			break;
		}
	}
}
