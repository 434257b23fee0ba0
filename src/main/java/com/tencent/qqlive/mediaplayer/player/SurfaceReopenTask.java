/*
 * Runnable posted when a surface appears while a reopen is pending; it calls the adapter's
 * dealDecFailedOnPrepared.
 */
package com.tencent.qqlive.mediaplayer.player;

class SurfaceReopenTask implements Runnable
{
	final SurfaceCallback2 callback;
	
	SurfaceReopenTask(SurfaceCallback2 callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		callback.player.dealDecFailedOnPrepared();
	}
}
