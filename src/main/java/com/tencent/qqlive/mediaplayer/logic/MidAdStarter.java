/*
 * Creates a mid ad controller on the manager's video view and starts loading it. On success,
 * midAdState becomes AD_STATE_CGIING and loadAd receives curMidAd's type, the video info, the
 * definition and the user info. With no view, or no controller, midAdState falls back to
 * AD_STATE_NONE.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;

class MidAdStarter implements Runnable {
	final MediaPlayerManager manager;

	MidAdStarter(MediaPlayerManager manager) {
		this.manager = manager;
	}

	public void run() {
		if (this.manager.videoView == null) {
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mid ad, view is null:");
			this.manager.midAdState = MediaPlayerManager.VideoAdState.AD_STATE_NONE;
			return;
		}
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "start create mid ad");
		this.manager.adController = VideoAdFactory.createMidAd(this.manager.context, this.manager.videoView,
				this.manager.adContext);
		if (this.manager.adController != null) {
			// When a listener is set, user info is fetched from it just before loading, so loadAd
			// gets current values. Otherwise the existing userInfo is used.
			if (this.manager.userInfoListener != null)
				this.manager.userInfo = this.manager.userInfoListener.onGetUserInfo(this.manager);
			this.manager.adController.setCallback(this.manager.midAdListener);
			this.manager.midAdState = MediaPlayerManager.VideoAdState.AD_STATE_CGIING;
			this.manager.adController.loadAd(this.manager.curMidAd.adType, this.manager.playerVideoInfo,
					this.manager.definition, this.manager.userInfo);
		} else {
			this.manager.midAdState = MediaPlayerManager.VideoAdState.AD_STATE_NONE;
		}
	}
}
