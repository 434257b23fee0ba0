/*
 * When run, applies the video size stored on the PreparedListener's SystemPlayer to its video
 * view, skipping the call if the view is null by then.
 */
package com.tencent.qqlive.mediaplayer.player;

class SurfaceSizeRunnable implements Runnable {
	final PreparedListener listener;

	SurfaceSizeRunnable(PreparedListener onPreparedListener) {
		
		this.listener = onPreparedListener;
	}

	@Override
	public void run() {
		if (listener.manager.videoView != null)
			listener.manager.videoView.setFixedSize(listener.manager.videoWidth,
					listener.manager.videoHeight);
	}
}
