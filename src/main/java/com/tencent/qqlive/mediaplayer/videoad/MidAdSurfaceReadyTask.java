package com.tencent.qqlive.mediaplayer.videoad;

/**
 * Sends the onMidAdPrepared that was held back because the ad's player was prepared before its
 * surface existed; dealOnSurfaceCreate posts it once the surface is ready, as the PREPARED
 * handler does directly when the surface is already there.
 */
class MidAdSurfaceReadyTask implements Runnable {

	final VideoMidAdImpl midAdImpl;

	MidAdSurfaceReadyTask(VideoMidAdImpl midAdImpl) {
		this.midAdImpl = midAdImpl;
	}

	@Override
	public void run() {
		if (midAdImpl.callback != null) {
			midAdImpl.callback.onMidAdPrepared(midAdImpl.countdownTime, midAdImpl.lastPosition);
		}
	}
}
