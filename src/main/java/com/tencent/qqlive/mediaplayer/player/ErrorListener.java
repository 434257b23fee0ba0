/*
 * Turns Android MediaPlayer errors into player error codes and forwards each one as message 6 to
 * the work handler. Before mapping, it cancels the buffer timeout and records a resume position.
 * While preparing, that is the requested start position. Otherwise it is the live position, which
 * is also saved as the new start position.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.media.MediaPlayer;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class ErrorListener implements MediaPlayer.OnErrorListener {
	final SystemPlayer manager;

	ErrorListener(SystemPlayer mgr) {
		
		manager = mgr;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {


		Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnError: mState= " + manager.state
				+ " what = " + what + " extra = " + extra);

		manager.cancelBufferTimeoutTimer();

		int positionTemp = 0;
		int	stateTemp = manager.state.ordinal();
		long bufferPositonTemp = manager.bufferPosition; 
		
		if (manager.state == IPlayerBase.PlayerState.PREPARING
				|| manager.state == IPlayerBase.PlayerState.PREPARED)
			positionTemp = manager.startPosition;
		else {
			positionTemp = (int) manager.getCurrentPosition();
			// A position of zero, or one at or past the duration, is not trusted, so the last
			// stored currentPosition is kept instead.
			if (positionTemp > 0 && positionTemp < manager.duration)
				manager.currentPosition = positionTemp;
			manager.startPosition = manager.currentPosition;
			positionTemp = manager.currentPosition;
		}
		
		manager.hasStartPosition = manager.startPosition > 0;

		int error = 1000;
		// The extra code is checked first. Only when it matches none of the listed cases does the
		// what code pick 1011 or 1008, and otherwise 1000 stays.
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			error = 1007;
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			error = 1006;
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
		case -1005:
		case MediaPlayer.MEDIA_ERROR_IO:
		case -1003:
			error = 1009;
			break;
		default:
			if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
				error = 1011;
			} else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
				error = 1008;
			}
			break;
		}

		manager.lastErrorCode = error;
		if (manager.workHandler != null) {
			Message msg = Message.obtain(manager.workHandler);
			msg.what = 6;
			msg.arg1 = positionTemp;
			msg.arg2 = stateTemp;
			msg.obj = error;
			msg.sendToTarget();
		}

		// Returning true tells MediaPlayer the error was handled, so it does not also call the
		// completion listener.
		return true;
	}
}
