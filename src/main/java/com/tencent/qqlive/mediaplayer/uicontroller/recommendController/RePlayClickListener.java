package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.view.View;
import android.view.ViewGroup;

/**
 * Replay on the new video-complete view: removes the view and plays the current video again.
 */
class RePlayClickListener implements View.OnClickListener {
	final VideoCompleteViewNew videoView;

	RePlayClickListener(VideoCompleteViewNew view) {
		this.videoView = view;
	}

	@Override
	public void onClick(View v) {
		if (videoView.getParent() != null) {
			videoView.removeAllViews();
			((ViewGroup) videoView.getParent()).removeView(videoView);
		}
		if (videoView.mLis != null) {
			videoView.mLis.reOpen(0, null, null, null);
		}
	}
}
