/*
 * Click listener that consumes clicks without acting, holding either a LimitPlayView or a
 * VideoCompleteView.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final LimitPlayView view;
	final VideoCompleteView videoView;

    NoopClickListener(LimitPlayView limitplayview) {
        view = limitplayview;
        videoView = null;
    }

	/**
	 * Each constructor sets one field and leaves the other null.
	 */
	NoopClickListener(VideoCompleteView videoView) {
		super();
		this.view = null;
		this.videoView = videoView;
	}

    @Override
    public void onClick(View v) {
		// 不做处理
    }
}
