/*
 * Logs image-capture results for a mid ad and passes them unchanged to the VideoMidAdImpl
 * callback. The callback is read at delivery time, and results are dropped when none is set.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

/* package */ class VideoMidAdCaptureListener implements ImageCapture.CaptureCallback
{
	final VideoMidAdImpl midAdImpl;
	
	VideoMidAdCaptureListener(VideoMidAdImpl midAdImpl)
	{
		this.midAdImpl = midAdImpl;
	}
	
	@Override
	public void onCaptureSucceed(int pos, long timeMs, int width, int height, Bitmap img, int imgType)
	{
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onCaptureSucceed , width: " + width + " height: " + height);
		if (this.midAdImpl.callback != null) this.midAdImpl.callback.onCaptureSucceed(pos, timeMs, width, height, img, imgType);
	}
	
	@Override
	public void onCaptureFailed(int pos, int err)
	{
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onCaptureFailed , errCode: " + err);
		if (this.midAdImpl.callback != null) this.midAdImpl.callback.onCaptureFailed(pos, err);
	}
	
}
