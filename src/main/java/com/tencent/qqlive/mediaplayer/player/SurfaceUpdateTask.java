/*
 * Runnable posted when a surface appears while a view update is pending; it hands the adapter's
 * current view to decoderPlayer, or does nothing if there is none.
 */
package com.tencent.qqlive.mediaplayer.player;

class SurfaceUpdateTask implements Runnable
{
	final SurfaceCallback2 callback;
	
	SurfaceUpdateTask(SurfaceCallback2 callback)
	{
		this.callback = callback;
	}
	
	@Override
	public void run()
	{
		if (callback.player.decoderPlayer != null)
			callback.player.decoderPlayer.setVideoView(callback.player.videoView);
	}
}
