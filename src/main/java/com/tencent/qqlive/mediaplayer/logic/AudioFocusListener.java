/*
 * Keeps the manager's hasAudioFocus flag in step with the audio focus changes that AudioManager
 * reports.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.media.AudioManager;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final MediaPlayerManager manager;
	
	AudioFocusListener(MediaPlayerManager manager) {
		this.manager = manager;
	}

	public void onAudioFocusChange(int focusChange) {
		try {
			// -2 (AUDIOFOCUS_LOSS_TRANSIENT) only clears the flag. -1 (AUDIOFOCUS_LOSS) also
			// abandons focus through the manager's listener. 1 (AUDIOFOCUS_GAIN) sets the flag.
			// Any other code leaves the flag as it is.
			if (focusChange == -2) {
				this.manager.hasAudioFocus = false;
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"onAudioFocusChange, AUDIOFOCUS_LOSS_TRANSIENT", new Object[0]);
			} else if (focusChange == -1) {
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"onAudioFocusChange, AUDIOFOCUS_LOSS");
				this.manager.audioManager.abandonAudioFocus(this.manager.audioFocusListener);
				this.manager.hasAudioFocus = false;
			} else if (focusChange == 1) {
				this.manager.hasAudioFocus = true;
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"onAudioFocusChange, AUDIOFOCUS_GAIN", new Object[0]);
			}
		} catch (Exception e) {
			// Exceptions, such as a null audioManager, are logged here instead of reaching
			// AudioManager.
			Logger.logException("MediaPlayerMgr", e);
		}
	}
}
