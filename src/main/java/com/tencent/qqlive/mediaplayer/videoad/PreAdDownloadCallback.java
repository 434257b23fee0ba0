package com.tencent.qqlive.mediaplayer.videoad;

import com.tencent.httpproxy.b.InitListener;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class PreAdDownloadCallback implements InitListener
{
	final VideoPreAdImpl preAdImpl;

	PreAdDownloadCallback(VideoPreAdImpl videopreAdImpl) {
		preAdImpl = videopreAdImpl;
	}


	@Override
    public void onReady()
	{
		Logger.log("VideoPreAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", " onAllAdvDownloadFinish, haveNotify: " + preAdImpl.notifiedNoMoreData);
		// Uses the same flag as PreAdReadyTask, so whichever runs first sends onAdDownloadDone and the
		// other skips it.
		if (preAdImpl.adListener != null && !preAdImpl.notifiedNoMoreData)
		{
			preAdImpl.adListener.onAdDownloadDone();
			preAdImpl.notifiedNoMoreData = true;
		}
	}

}
