/*
 * Runnable that passes a fixed pair of ints to the adapter's decoderPlayer through setProperty.
 */
package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class PlayerCallTask implements Runnable
{
	final SelfMediaPlayerAdapter player;
	final int arg1;
	final int arg2;
	
	PlayerCallTask(SelfMediaPlayerAdapter player, int arg1, int arg2)
	{
		this.player = player;
		this.arg1 = arg1;
		this.arg2 = arg2;
	}
	
	@Override
	public void run()
	{
		// decoderPlayer is read when the task runs, not when it is built, so a player that has
		// none at that moment makes the task a no-op; exceptions are logged.
		if (player.decoderPlayer != null)
		{
			try
			{
				player.decoderPlayer.setProperty(arg1, arg2);
			} catch (IllegalStateException e)
			{
				Logger.log("MediaPlayerMgr", e);
			} catch (IllegalArgumentException e)
			{
				Logger.log("MediaPlayerMgr", e);
			} catch (IllegalAccessException e)
			{
				Logger.log("MediaPlayerMgr", e);
			}
		}
	}

}
