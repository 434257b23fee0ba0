/*
 * Handles the end of playback from an Android MediaPlayer by posting message 6 to the
 * SystemPlayer's work handler. The callback is ignored unless the player is prepared, started,
 * paused or seeking. If the current position and the time remaining both exceed the configured
 * threshold, the message carries the position, the state ordinal and code 1000. Otherwise it
 * carries code 0.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.media.MediaPlayer;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class CompletionListener implements
MediaPlayer.OnCompletionListener {
final SystemPlayer manager;

CompletionListener(SystemPlayer mgr) {
	
	manager = mgr;
}
@Override
public void onCompletion(MediaPlayer mp) {
	Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onCompletion(),mState=" + manager.state);

	if (IPlayerBase.PlayerState.PREPARED != manager.state
			&& IPlayerBase.PlayerState.STARTED != manager.state
			&& IPlayerBase.PlayerState.PAUSED != manager.state
			&& IPlayerBase.PlayerState.STARTED_SEEKING != manager.state
			&& IPlayerBase.PlayerState.PAUSED_SEEKING != manager.state) {
		Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
				"onCompletion() is called in a wrong situation, mState=" + manager.state);
		return;
	}

	// a completion reported well before the end is passed on as an error
	if(manager.getCurrentPosition() > MediaPlayerConfig.PlayerConfig.on_completion_threshold && manager.getDuration() > 0L && (manager.getDuration() - manager.getCurrentPosition() > MediaPlayerConfig.PlayerConfig.on_completion_threshold))
	{
		// The state ordinal is taken here, before the message is queued, so the receiver sees the
		// state as it was when completion fired.
		int	stateTemp = manager.state.ordinal();
		if (manager.workHandler != null) {
			Message msg = Message.obtain(manager.workHandler);
			msg.what = 6;
			msg.arg1 = (int) manager.getCurrentPosition();
			msg.arg2 = stateTemp;
			msg.obj = 1000;
			msg.sendToTarget();
		}
				
		return;
	}
			
	if (manager.workHandler != null) {
		Message msg = Message.obtain(manager.workHandler);
		msg.what = 6;
		// Code 0 in obj marks a normal end to playback, as opposed to the 1000 sent above.
		msg.obj = 0;
		msg.sendToTarget();
	}
}
}
