/*
 * Posts onReceivedAd with adTotalDuration to the pre-roll listener, skipping it when no listener
 * is set.
 */
package com.tencent.qqlive.mediaplayer.videoad;

class PreAdNotifyTask implements Runnable
{
	final VideoPreAdImpl preAdImpl;

	PreAdNotifyTask(VideoPreAdImpl videopreAdImpl) {
		preAdImpl = videopreAdImpl;
	}


	@Override
	public void run()
	{
		if (preAdImpl.adListener != null)
		{
			preAdImpl.adListener.onReceivedAd(preAdImpl.adTotalDuration);
		}
	}
}
