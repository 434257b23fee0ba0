package com.tencent.qqlive.mediaplayer.videoad;

class PreAdReadyTask implements Runnable
{
	final VideoPreAdImpl preAdImpl;

	PreAdReadyTask(VideoPreAdImpl videopreAdImpl) {
		preAdImpl = videopreAdImpl;
	}


	@Override
	public void run()
	{
		// notifiedNoMoreData makes onAdDownloadDone fire at most once; the flag is shared with
		// PreAdDownloadCallback.
		if (preAdImpl.adListener != null && !preAdImpl.notifiedNoMoreData)
		{
			preAdImpl.adListener.onAdDownloadDone();
			preAdImpl.notifiedNoMoreData = true;
		}
	}
}
