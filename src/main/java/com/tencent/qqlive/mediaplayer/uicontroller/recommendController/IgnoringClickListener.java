/*
 * Another click listener with an empty handler; setting it on a view makes that view's clicks do
 * nothing.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.view.View;

class IgnoringClickListener implements View.OnClickListener {
	final VideoCompleteView videoView;

	IgnoringClickListener(VideoCompleteView videoView) {
		super();
		this.videoView = videoView;
	}

	@Override
	public void onClick(View v) {
		// 不做处理
	}
}
