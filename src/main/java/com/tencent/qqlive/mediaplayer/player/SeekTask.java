/*
 * Runnable that seeks the adapter's native player, for its playerId, to a position and flags fixed
 * at construction, logging any exception.
 */
package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class SeekTask implements Runnable
{
	final SelfMediaPlayerAdapter player;
	final int position;
	final int flags;
	
	SeekTask(SelfMediaPlayerAdapter player, int position, int flags)
	{
		this.player = player;
		this.position = position;
		this.flags = flags;
	}
	
	@Override
	public void run()
	{
		if (player.decoderPlayer != null)
		{
			try
			{
				// The null check is on decoderPlayer, but the seek itself goes through
				// nativePlayer.
				player.nativePlayer.seekTo(player.playerId, position,flags);
			} catch (Exception e)
			{
				Logger.log("MediaPlayerMgr", e);
			}
		}
	}

}
