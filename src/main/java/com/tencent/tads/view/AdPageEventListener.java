/*
 * Lifecycle callbacks a landing page sends to its owner: init, closing, closed and exit.
 */
package com.tencent.tads.view;

/**
 * 落地页的生命周期事件。
 */
public interface AdPageEventListener {
	void onPageInit();

	void onPageClosing();

	void onPageClosed();

	/**
	 * 无动画的落地页点了退出，由接收方决定如何关闭。
	 */
	void onExitClicked();
}
