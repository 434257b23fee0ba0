/*
 * Callback for the pause ad. It allows the ad only while the manager's player exists and is
 * paused, and marks the pause ad as playing once it is ready. releaseAd closes the ad and drops
 * its loader.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;

class AdStateChecker implements VideoPauseAd.VideoPauseAdCallback{
	final MediaPlayerManager playerManager;
	AdStateChecker(MediaPlayerManager playerManager){
		this.playerManager = playerManager;
	}
	@Override
	public boolean isAdAllowed() {
		// With no player there is nothing paused, so the ad is refused.
		if (this.playerManager.player == null) {
			return false;
		}
		if (this.playerManager.player.isPaused()) {
			return true;
		}
		return false;
	}

	@Override
	public void onAdReady() {
		this.playerManager.pauseAdState = MediaPlayerManager.VideoAdState.AD_STATE_PLAYING;
	}

	/**
	 * Closes the pause ad.
	 */
	public void releaseAd() {
		// Acts only while a pause ad is in progress, meaning a state other than NONE or DONE, and
		// a loader exists. It sets the state to DONE first, so a second call does nothing.
		if (this.playerManager.pauseAdState != MediaPlayerManager.VideoAdState.AD_STATE_NONE 
			&& this.playerManager.pauseAdState != MediaPlayerManager.VideoAdState.AD_STATE_DONE
			&& this.playerManager.adLoader != null) {	
			this.playerManager.pauseAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
			this.playerManager.adLoader.closeAd();
			this.playerManager.adLoader = null;
		}
		
	}

}
