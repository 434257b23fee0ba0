/*
 * Forwards frame-capture results for the postroll ad to postrollAdImpl's listener, logging each
 * result first; when no listener is set the result is only logged. The tag and all capture details
 * are passed through unchanged, so callers match results by their own tag.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class PostrollCaptureCallback implements ImageCapture.CaptureCallback
{
	final VideoPostrollAdImpl postrollAdImpl;

	PostrollCaptureCallback(VideoPostrollAdImpl videopostrollAdImpl) {
		postrollAdImpl = videopostrollAdImpl; 
	}


	@Override
	public void onCaptureFailed(final int tag, final int errCode)
	{
		Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onCaptureFailed , errCode: " + errCode);
		if (postrollAdImpl.listener != null)
		{
			postrollAdImpl.listener.onCaptureFailed(tag, errCode);
		}
	}

	@Override
	public void onCaptureSucceed(final int tag, final long pts, final int width, final int height, final Bitmap bitmap, final int opts)
	{
		Logger.log("VideoPostrollAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onCaptureSucceed , width: " + width + " height: " + height);
		if (postrollAdImpl.listener != null)
		{
			postrollAdImpl.listener.onCaptureSucceed(tag, pts, width, height, bitmap, opts);
		}
	}

}
