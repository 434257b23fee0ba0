package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.content.res.Configuration;
import android.view.View;

import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

/**
 * The back button of the new video-complete view leaves full screen (not in portrait).
 */
class BackClickListener implements View.OnClickListener {
	final VideoCompleteViewNew videoView;

	BackClickListener(VideoCompleteViewNew videoView) {
		super();
		this.videoView = videoView;
	}

	@Override
	public void onClick(View v) {
		if (Utils.getScreenOrientation(videoView.mContext) == Configuration.ORIENTATION_PORTRAIT) {
			return;
		}
		if (videoView.mLis != null) {
			videoView.mLis.exitFullScreen();
		}
	}
}
