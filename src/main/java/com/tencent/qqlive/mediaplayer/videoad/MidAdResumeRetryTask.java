/*
 * Reports the mid-ad as prepared, reading countdownTime and lastPosition from the impl when run
 * executes rather than when the task is built. Nothing happens if no callback is attached.
 */
package com.tencent.qqlive.mediaplayer.videoad;

class MidAdResumeRetryTask implements Runnable {
	final VideoMidAdImpl midAdImpl;

	MidAdResumeRetryTask(VideoMidAdImpl midAdImpl)
	{
		this.midAdImpl = midAdImpl;
	}

	@Override
	public void run()
	{
		if (this.midAdImpl.callback != null) {
			this.midAdImpl.callback.onMidAdPrepared(this.midAdImpl.countdownTime, this.midAdImpl.lastPosition);
		}
	}
	
}
