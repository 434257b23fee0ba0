package com.tencent.qqlive.mediaplayer.videoad;

/**
 * Plays the mid ad once its surface is ready: the joined clip (one player) for a single ad, else
 * the ad list one clip after another.
 */
class MidAdSurfaceReadyTask implements Runnable {

	final VideoMidAdImpl midAdImpl;

	MidAdSurfaceReadyTask(VideoMidAdImpl midAdImpl) {
		this.midAdImpl = midAdImpl;
	}

	@Override
	public void run() {
		if (midAdImpl.isSingleAd) {
			VideoMidAdImpl.doPlayForJointPlay(midAdImpl);
		} else {
			VideoMidAdImpl.doPlayForSinglePlay(midAdImpl);
		}
	}
}
