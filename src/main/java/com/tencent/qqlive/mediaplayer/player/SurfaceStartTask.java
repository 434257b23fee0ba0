/*
 * Runnable posted when a surface appears while a start is pending; it calls the adapter's
 * startDecoder and logs any exception.
 */
package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class SurfaceStartTask implements Runnable
{
	final SurfaceCallback2 callback;
	
	SurfaceStartTask(SurfaceCallback2 callback)
	{
		this.callback = callback;
	}
	
	@Override
	public void run()
	{
		try
		{
			callback.player.startDecoder();
		} catch (Exception e)
		{
			Logger.log("MediaPlayerMgr", e);
		}
	}
}
