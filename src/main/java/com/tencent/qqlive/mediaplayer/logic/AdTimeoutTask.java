/*
 * Runs when the wait for the ad times out and decides whether to go straight to the video. If the
 * manager is STATE_CGIED and preAdState is AD_STATE_CGIING, AD_STATE_DONE or AD_STATE_NONE, it
 * tells the event listener (when set) that the video is preparing. It then opens the video with
 * openMediaPlayerByUrl2.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class AdTimeoutTask implements Runnable {
	final MediaPlayerManager manager;

	AdTimeoutTask(MediaPlayerManager manager) {
		this.manager = manager;
	}

    @Override
	public void run() {
		// For example, preAdState AD_STATE_PLAYING, or any manager state other than STATE_CGIED,
		// skips the open.
		if ((this.manager.playerState == MediaPlayerManager.PlayerMgrState.STATE_CGIED)
				&& ((MediaPlayerManager.VideoAdState.AD_STATE_CGIING == this.manager.preAdState)
						|| (MediaPlayerManager.VideoAdState.AD_STATE_DONE == this.manager.preAdState)
						|| (MediaPlayerManager.VideoAdState.AD_STATE_NONE == this.manager.preAdState))) {
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
					"OpenMediaPlayerByUrl, ad timeout, need play video");
			if (this.manager.eventListener != null) {
				this.manager.eventListener.notifyVideoPreparing(this.manager);
			}
			this.manager.openMediaPlayerByUrl2();
			return;
		}
		if ((this.manager.preAdState != MediaPlayerManager.VideoAdState.AD_STATE_PLAYING)
				&& (this.manager.preAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARING)) {
			MediaPlayerManager.VideoAdState currentState = this.manager.preAdState;
			MediaPlayerManager.VideoAdState preparedState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARED;
		}
	}
}
