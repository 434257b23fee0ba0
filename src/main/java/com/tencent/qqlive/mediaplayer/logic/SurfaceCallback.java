/*
 * Relays surface events from the video view to the manager's player and UI controller. Changed and
 * created events pass the holder to the player with setDisplay, but only when
 * set_display_mul_times is on. Created and destroyed events then post SurfaceCreatedTask or
 * SurfaceDestroyedTask to the manager's handler, so the manager's own handling runs later. Changed
 * and destroyed events return early while the manager is STATE_IDLE or STATE_STOPPED_CAN_CONTINUE.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

class SurfaceCallback implements IVideoViewBase.IVideoViewCallBack {
	final MediaPlayerManager manager;

	SurfaceCallback(MediaPlayerManager manager) {
		this.manager = manager;
	}

    @Override
	public void onSurfaceChanged(SurfaceHolder holder) {
		if ((this.manager.playerState == MediaPlayerManager.PlayerMgrState.STATE_IDLE)
				|| (this.manager.playerState == MediaPlayerManager.PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)) {
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
					"onSurfaceChanged, return,state error: " + String.valueOf(this.manager.playerState));
			return;
		}
		// This needs a holder, a player and the config flag. A setDisplay failure is logged, not
		// thrown, so the view never receives it.
		if ((holder != null) && (this.manager.player != null) && (MediaPlayerConfig.PlayerConfig.set_display_mul_times))
			try {
				this.manager.player.setDisplay(holder);
				return;
			} catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
				return;
			}
	}

    @Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onSurfaceCreated, mMgrState:"
				+ String.valueOf(this.manager.playerState) + ", mAdState:" + String.valueOf(this.manager.preAdState)
				+ ", MidAdState: " + String.valueOf(this.manager.midAdState) + ", mPostrollAdState:"
				+ String.valueOf(this.manager.postrollAdState));
		if (this.manager.uiController != null) {
			this.manager.uiController.onSurfaceCreated();
		}
		// Here the display is set only in STATE_RUNNING, with no try, so a setDisplay exception
		// reaches the view that called back.
		if ((holder != null) && (this.manager.player != null)
				&& (this.manager.playerState == MediaPlayerManager.PlayerMgrState.STATE_RUNNING)) {
			if (MediaPlayerConfig.PlayerConfig.set_display_mul_times) {
				this.manager.player.setDisplay(holder);
			}
		}
		// Without a handler, the manager's onSurfaceCreated never runs for this event.
		if (this.manager.handler == null)
			return;
		this.manager.handler.post(new SurfaceCreatedTask(this));
	}

    @Override
	public void onSurfaceDestory(SurfaceHolder holder) {
		// The UI controller is told of the destroy before the state check, so it hears of it even
		// when the manager is idle or stopped.
		if (this.manager.uiController != null)
			this.manager.uiController.onSurfaceDestoryed();
		if ((this.manager.playerState == MediaPlayerManager.PlayerMgrState.STATE_IDLE)
				|| (this.manager.playerState == MediaPlayerManager.PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)) {
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
					"OnSurfaceDestory, return,state error: " + String.valueOf(this.manager.playerState));
			return;
		}
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
				"OnSurfaceDestory, State: " + String.valueOf(this.manager.playerState) + ", mAdState: "
						+ String.valueOf(this.manager.preAdState) + ", midAdState: "
						+ String.valueOf(this.manager.midAdState) + ", postrollAdState: "
						+ String.valueOf(this.manager.postrollAdState));
		if (this.manager.handler == null)
			return;
		this.manager.handler.post(new SurfaceDestroyedTask(this));
	}
}
