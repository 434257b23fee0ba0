/*
 * Attaches the recommend view through the manager, but only when the manager has a UI controller.
 */
package com.tencent.qqlive.mediaplayer.logic;

class PlayerRefreshTask implements Runnable {
	final MediaPlayerManager manager;

	PlayerRefreshTask(MediaPlayerManager manager) {
		this.manager = manager;
	}

    @Override
	public void run() {
		if (this.manager.uiController != null)
			this.manager.attachRecommendView();
	}
}
