/*
 * Goes on with an open only while the manager is still STATE_CGIING: it starts the stat timer,
 * then plays the ad if needed. In any other state it logs and returns.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class OpenStateCheckTask implements Runnable {
	final MediaPlayerManager manager;

	OpenStateCheckTask(MediaPlayerManager manager) {
		this.manager = manager;
	}

    @Override
	public void run() {
		if (this.manager.playerState != MediaPlayerManager.PlayerMgrState.STATE_CGIING) {
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OpenMediaPlayer Error, state: "
					+ String.valueOf(this.manager.playerState));
			return;
		}
		this.manager.startStatTimer();
		this.manager.playAdIfNeeded();
	}
}
