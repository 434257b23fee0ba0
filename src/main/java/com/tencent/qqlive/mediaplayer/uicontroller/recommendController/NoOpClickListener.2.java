package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.view.View;

/**
 * Setting this makes a view clickable, so taps stop here and do nothing.
 */
class NoOpClickListener implements View.OnClickListener {
	final VideoCompleteView videoView;

	NoOpClickListener(VideoCompleteView videoView) {
		super();
		this.videoView = videoView;
	}

	@Override
	public void onClick(View v) {
		// 不做处理
	}
}
