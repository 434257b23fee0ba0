package com.tencent.qqlive.mediaplayer.videoad;

/* package */ class MidAdStartTask implements Runnable
{
	final VideoMidAdImpl midAdImpl;
	
	MidAdStartTask(VideoMidAdImpl midAdImpl)
	{
		this.midAdImpl = midAdImpl;
	}
	
	@Override
	public void run() 
	{
		// playPending is set even when no callback is attached. A zero countdown is sent before
		// onAdCountdownCompleted.
		this.midAdImpl.playPending = true;
		if (this.midAdImpl.callback != null)
		{
			this.midAdImpl.callback.onMidAdPrepared(0L, this.midAdImpl.lastPosition);
			this.midAdImpl.callback.onAdCountdownCompleted();
		}
	}
}
