/*
 * Finishes preparing an Android MediaPlayer for the SystemPlayer. It always records the video
 * size. Only if the player is still PREPARING does it cancel the preparing timer and move to
 * PREPARED. It then sizes the video view, seeks to any saved start position, reapplies mute, and
 * sends message 2 to the callback handler.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.media.MediaPlayer;
import android.os.Looper;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	final SystemPlayer manager;

	PreparedListener(SystemPlayer mgr) {
		
		manager = mgr;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The size is read before the state check, so it is stored even when the callback arrives
		// in a wrong state. A failure is logged and leaves the old values.
		try {
			manager.videoWidth = mp.getVideoWidth();
			manager.videoHeight = mp.getVideoHeight();
		} catch (Exception exception) {
			Logger.logException("MediaPlayerMgr", exception);
		}

		if (IPlayerBase.PlayerState.PREPARING != manager.state) {
			Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onPrepared() is called in a wrong situation, mState="
					+ manager.state);
			return;
		}

		manager.cancelPreparingTimer();

		manager.state = IPlayerBase.PlayerState.PREPARED;

		Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onPrepared() , mStartPosition=" + manager.startPosition
				+ ", mBaseDuration=" + manager.duration);
		if (null != manager.videoView && manager.videoWidth > 0
				&& manager.videoHeight > 0) {
			// Off the main looper, the resize is posted through eventHandler as a
			// SurfaceSizeRunnable instead of being called directly.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				manager.eventHandler.post(new SurfaceSizeRunnable(this));
			} else {
				manager.videoView.setFixedSize(manager.videoWidth, manager.videoHeight);
			}
		}

		if (manager.startPosition > 0) {
			Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onPrepared(), and seekto:" + manager.startPosition);
			try {
				mp.seekTo(manager.startPosition);
			} catch (Exception exception) {
				Logger.logException("MediaPlayerMgr", exception);
			}

			// currentPosition is set to the start position even if the seek threw.
			manager.currentPosition = manager.startPosition;
		}

		if (manager.muted) {
			mp.setVolume(0.0f, 0.0f);
			manager.muted = true;
			Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onPrepared, setOutputMute, true");
		}

		if (null != manager.callbackHandler) {
			manager.callbackHandler.sendEmptyMessage(2);
		}
	}
}
