package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.view.View;

/**
 * Setting this makes a view of the new video-complete view clickable, so taps stop there.
 */
class TodoClickListener implements View.OnClickListener {
	final VideoCompleteViewNew videoView;

	TodoClickListener(VideoCompleteViewNew videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onClick(View v) {
		// 不做处理
	}
}
