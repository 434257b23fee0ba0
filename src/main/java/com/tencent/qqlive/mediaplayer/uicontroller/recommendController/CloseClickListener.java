/*
 * Closes the completion overlay on click: it detaches the VideoCompleteView from its parent, then
 * calls the controller listener's reOpen with 0 and null arguments.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.view.View;
import android.view.ViewGroup;

class CloseClickListener implements View.OnClickListener {

	final VideoCompleteView videoView;

	CloseClickListener(VideoCompleteView view) {
		super();
		this.videoView = view;
	}

	@Override
	public void onClick(View v) {
		/* 去掉横幅界面，播放当前视频 */
		if (videoView.getParent() != null) {
			// Children are cleared before the view itself is removed from its parent.
			videoView.removeAllViews();
			((ViewGroup) videoView.getParent()).removeView(videoView);
		}
		if (videoView.mLis != null) {
			/* 重播当前视频 */
			videoView.mLis.reOpen(0, null, null, null);
		}
	}
}
