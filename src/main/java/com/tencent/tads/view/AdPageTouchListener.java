/*
 * Returns page.showing: true consumes the touch while the page is shown, false lets it pass
 * through.
 */
package com.tencent.tads.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 落地页吃掉落在空白处的触摸，不让它传到下面的界面。
 */
class AdPageTouchListener implements View.OnTouchListener {
	final AdPage page;

	AdPageTouchListener(AdPage page) {
		this.page = page;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return page.showing;
	}
}
