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
		Logger.log("VideoMidAdImpl.java", 0, 40, "MediaPlayerMgr", "onCaptureSucceed , width: " + width + " height: " + height);
		// Success is passed on as result 0 with the picture and its type; a failure as its error code.
		if (this.midAdImpl.callback != null) this.midAdImpl.callback.onCaptureInfo(0, timeMs, width, height, img, imgType);
	}
	
	@Override
	public void onCaptureFailed(int pos, int err)
	{
		Logger.log("VideoMidAdImpl.java", 0, 10, "MediaPlayerMgr", "onCaptureFailed , errCode: " + err);
		if (this.midAdImpl.callback != null) this.midAdImpl.callback.onCaptureInfo(err, 0L, 0, 0, null, 0);
	}
	
}
