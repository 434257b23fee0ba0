package com.tencent.qqlive.mediaplayer.logic;

/**
 * Notifies the event listener, if one is set, that the video is preparing (a definition switch opens it).
 */
class PlayerEventNotifyTask implements Runnable {
	final MediaPlayerManager manager;

	PlayerEventNotifyTask(MediaPlayerManager manager) {
		this.manager = manager;
	}

    @Override
	public void run() {
		if (this.manager.eventListener != null)
			this.manager.eventListener.notifyVideoPreparing(this.manager);
	}
}
