/*
 * Receives buffering progress from an Android MediaPlayer and stores the latest percentage on the
 * shared SystemPlayer, where it can be read later.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.media.MediaPlayer;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
	final SystemPlayer manager;
	
	BufferingUpdateListener(SystemPlayer mgr) {
		
		manager = mgr;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
		manager.bufferPercent = percent;
	}

}
