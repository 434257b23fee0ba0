package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.view.SurfaceHolder;

/**
 * The new video-complete view holds a 1x1 surface so the video's surface below keeps its place;
 * when that surface is back the view is refreshed.
 */
class SurfaceCallback implements SurfaceHolder.Callback {
	final VideoCompleteViewNew videoView;

	SurfaceCallback(VideoCompleteViewNew videoView) {
		this.videoView = videoView;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		videoView.mHandler.sendEmptyMessage(VideoCompleteViewNew.UPDATEUI);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
