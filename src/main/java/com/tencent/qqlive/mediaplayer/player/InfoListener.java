/*
 * Maps Android MediaPlayer info events to callback message codes: buffering start to 21, buffering
 * end to 22, video rendering start to 23, and anything else to 20. Code 20 is never sent. Codes 21
 * and 22 are sent only when buffer checking is not allowed, while 23 is sent whenever a callback
 * handler exists.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.media.MediaPlayer;

class InfoListener implements MediaPlayer.OnInfoListener {
	final SystemPlayer manager;
	
	InfoListener(SystemPlayer mgr) {
		
		manager = mgr;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		int msg = 0;
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			msg = 21;
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			msg = 22;
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			msg = 23;
			break;
		default:
			msg = 20;
			break;
		}

		// buffering start/end are only forwarded when the player does not check buffering itself
		if (null != manager.callbackHandler && msg != 20) {
			if (msg == 21 || msg == 22){
				if (!manager.isBufferCheckAllowed()) {
					manager.callbackHandler.sendEmptyMessage(msg);
				}
			}
			else{
				manager.callbackHandler.sendEmptyMessage(msg);
			}
		}
		return true;
	}
}
