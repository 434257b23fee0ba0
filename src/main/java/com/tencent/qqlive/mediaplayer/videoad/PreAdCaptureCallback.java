/*
 * Forwards frame-capture results for the pre-roll ad to preAdImpl's adListener unchanged, logging
 * each first; with no listener set a result is only logged and dropped.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class PreAdCaptureCallback implements ImageCapture.CaptureCallback
{
	final VideoPreAdImpl preAdImpl;

	PreAdCaptureCallback(VideoPreAdImpl videopreAdImpl) {
		preAdImpl = videopreAdImpl;
	}


	@Override
	public void onCaptureFailed(int tag, int errCode)
	{
		Logger.log("VideoPreAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onCaptureFailed , errCode: "
				+ errCode);
		if (preAdImpl.adListener != null)
		{
			preAdImpl.adListener.onCaptureFailed(tag, errCode);
		}
		return;
	}

	@Override
	public void onCaptureSucceed(int tag, long pts, int width, int height, Bitmap bitmap, int opts)
	{
		Logger.log("VideoPreAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onCaptureSucceed , width: " + width + " height: " + height);
		if (preAdImpl.adListener != null)
		{
			preAdImpl.adListener.onCaptureSucceed(tag, pts, width, height, bitmap, opts);
		}
	}

}
