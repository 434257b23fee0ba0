package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.view.View;

/**
 * The "more" button of the new video-complete view: takes the click so it does not fall through.
 */
class PostAdReportTask implements View.OnClickListener {
	final VideoCompleteViewNew videoView;

	PostAdReportTask(VideoCompleteViewNew videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onClick(View v) {
		// 不做处理
	}
}
