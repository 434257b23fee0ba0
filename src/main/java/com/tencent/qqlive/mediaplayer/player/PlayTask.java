/*
 * Runnable that starts playback on the adapter's decoderPlayer when one exists, logging rather
 * than throwing the three exception types it catches.
 */
package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class PlayTask implements Runnable
{
	final SelfMediaPlayerAdapter player;
	
	PlayTask(SelfMediaPlayerAdapter player)
	{
		this.player = player;
	}
	
	@Override
	public void run()
	{
		if (player.decoderPlayer != null)	{			
			try	{
				player.decoderPlayer.start();
				
			} catch (IllegalStateException e) {
				Logger.log("MediaPlayerMgr", e);
			} catch (IllegalArgumentException e) {
				Logger.log("MediaPlayerMgr", e);
			} catch (IllegalAccessException e) {
				Logger.log("MediaPlayerMgr", e);
			}
		}
	}
}
