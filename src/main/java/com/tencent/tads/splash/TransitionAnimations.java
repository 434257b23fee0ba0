/*
 * Supplies framework fade-in and fade-out animation resource ids for opening and closing the
 * landing page.
 */
package com.tencent.tads.splash;

/**
 * 落地页打开和关闭时的切换动画（系统的淡入淡出）。
 */
class TransitionAnimations {
	static int openEnterAnim() {
		return android.R.anim.fade_in;
	}

	static int openExitAnim() {
		return android.R.anim.fade_out;
	}

	static int closeEnterAnim() {
		return android.R.anim.fade_in;
	}

	static int closeExitAnim() {
		return android.R.anim.fade_out;
	}
}
