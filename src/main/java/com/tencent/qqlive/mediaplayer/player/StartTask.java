/*
 * Runnable that calls the adapter's startDecoder, logging any exception instead of letting it
 * reach the thread that runs it.
 */
package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class StartTask implements Runnable
{
	final SelfMediaPlayerAdapter player;
	
	StartTask(SelfMediaPlayerAdapter player)
	{
		this.player = player;
	}
	
	@Override
	public void run()
	{
		try	{
			player.startDecoder();
		} catch (Exception e) {
			Logger.log("MediaPlayerMgr",e);
		}
	}
}
