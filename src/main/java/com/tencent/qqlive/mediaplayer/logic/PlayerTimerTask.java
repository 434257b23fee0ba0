/*
 * Timer job that, when enabled, makes the manager inspect its buffer, update network stats and
 * check the preload, in that order.
 */
package com.tencent.qqlive.mediaplayer.logic;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

public class PlayerTimerTask extends TimerTask {
	/**
	 * The manager is held weakly so this task does not keep it alive; once it is collected, run
	 * does nothing.
	 */
	private WeakReference<MediaPlayerManager> managerRef;
	/**
	 * enabled starts false, so run does nothing until setEnabled(true) is called.
	 */
	private boolean enabled;

	public PlayerTimerTask(MediaPlayerManager manager) {
		this.managerRef = new WeakReference<MediaPlayerManager>(manager);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

    @Override
	public void run() {
		try {
			if (!isEnabled()) {
				return;
			}
			MediaPlayerManager manager = this.managerRef.get();
			if (manager == null) {
				return;
			}
			manager.inspectBuffer();
			manager.updateNetworkStats();
			manager.checkInformPreLoad();
		} catch (Exception e) {
		}
	}
}
