/*
 * Reports the mid-ad as prepared with the impl's countdownTime and lastPosition as they are at run
 * time. Nothing is sent if no callback is attached.
 */
package com.tencent.qqlive.mediaplayer.videoad;

class MidAdResumeTask implements Runnable {
	final VideoMidAdImpl midAdImpl;

	MidAdResumeTask(VideoMidAdImpl midAdImpl)
	{
		this.midAdImpl = midAdImpl;
	}

	@Override
	public void run()
	{
		if (this.midAdImpl.callback != null)
		{
			this.midAdImpl.callback.onMidAdPrepared(this.midAdImpl.countdownTime, this.midAdImpl.lastPosition);
		}
	}
	
}
