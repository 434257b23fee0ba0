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
		// onMidAdStart.
		this.midAdImpl.playPending = true;
		if (this.midAdImpl.callback != null)
		{
			this.midAdImpl.callback.onAdCountdownStart(0L);
			this.midAdImpl.callback.onAdCountdownCompleted();
		}
	}
}
