/*
 * Settles the SystemPlayer after an Android MediaPlayer seek finishes. It first updates the
 * current position. In a seeking state it clears the buffering flag, records the last buffer
 * position, and moves PAUSED_SEEKING to PAUSED or STARTED_SEEKING to STARTED. In that case it
 * sends buffering-end message 22 when buffer checking is allowed. Message 1 is sent unless the
 * seek was the one to the saved start position or the state is PREPARED.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.media.MediaPlayer;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	
	final SystemPlayer manager;

	SeekCompleteListener(SystemPlayer mgr) {
		
		
		manager = mgr;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

		if (manager.mediaPlayer == null)
			return;


		boolean seekCallback = false;

		// A seek to the saved start position uses up the flag once and reports startPosition
		// rather than the live position.
		if (manager.hasStartPosition) {
			manager.hasStartPosition = false;
			seekCallback = true;
			manager.currentPosition = manager.startPosition;
		} else {
			manager.currentPosition = (int) manager.getCurrentPosition();
		}

		if (IPlayerBase.PlayerState.PAUSED_SEEKING != manager.state
				&& IPlayerBase.PlayerState.STARTED_SEEKING != manager.state
				&& IPlayerBase.PlayerState.PREPARED != manager.state) {
			Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
					"onSeekComplete() is called in a wrong situation, mState="
							+ manager.state + ", position:"
							+ manager.currentPosition);
			return;
		}
		Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onSeekComplete(), and position:"
				+ manager.currentPosition);

		
		manager.bufferingInProgress = false;
		SystemPlayer.lastBufferPosition = manager.getCurrentPosition();
		
		if (IPlayerBase.PlayerState.PAUSED_SEEKING == manager.state) {
			if (manager.isBufferCheckAllowed()) {
				manager.cancelBufferTimeoutTimer();
				if (manager.callbackHandler != null)
					manager.callbackHandler.sendEmptyMessage(22);
			}

			manager.state = IPlayerBase.PlayerState.PAUSED;
		}

		else if (IPlayerBase.PlayerState.STARTED_SEEKING == manager.state) {
			if (manager.isBufferCheckAllowed()) {
				manager.cancelBufferTimeoutTimer();
				if (manager.callbackHandler != null)
					manager.callbackHandler.sendEmptyMessage(22);
			}

			// This is a static flag, set through the class, so it is shared by every SystemPlayer.
			SystemPlayer.ignoreBufferCheck = true;

			manager.state = IPlayerBase.PlayerState.STARTED;
		}

		if (null != manager.callbackHandler) {
			if (!seekCallback && IPlayerBase.PlayerState.PREPARED != manager.state) {
				manager.callbackHandler.sendEmptyMessage(1);
			}
		}

	}
}
