/*
 * Decides whether to show the pause ad once a frame capture for it finishes. Both results apply
 * one rule: time since captureStartTime is compared with pause_ad_captureimage_timeout in seconds;
 * too late closes the ad and marks it DONE, otherwise an ad in CGIED that is not yet loading is
 * attached to parentView, with the captured frame on success. adLoading keeps a second callback
 * from attaching the view again, and a DONE state closes the view.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class PauseAdCaptureCallback implements ImageCapture.CaptureCallback
{
	final VideoPauseAdImpl pauseAdImpl;

	PauseAdCaptureCallback(VideoPauseAdImpl videopauseAdImpl) {
		pauseAdImpl = videopauseAdImpl; 
	}



	@Override
	public void onCaptureFailed(final int tag, final int errCode)
	{
		Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onCaptureFailed , errCode: " + errCode);
		
		pauseAdImpl.captureBitmap = null;

		// A null content id is passed when there is no video info.
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfigByCid(pauseAdImpl.playerVideoInfo != null ? pauseAdImpl.playerVideoInfo.getCid() : null);
		try
		{
			long time = System.currentTimeMillis() - pauseAdImpl.captureStartTime;
			// The timeout is in seconds, e.g. a timeout of 3 allows 3000 ms, so 3500 ms elapsed
			// closes the ad instead of showing it.
			if (time > config.pause_ad_captureimage_timeout * 1000)
			{
				Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onCaptureFailed , timeout: " + time);
				if (pauseAdImpl.adView != null)
				{
                    pauseAdImpl.adLoading = false;
					pauseAdImpl.adView.close();
					pauseAdImpl.adState = VideoPauseAdImpl.AdState.AD_STATE_DONE;
				}
			}
			else if (!pauseAdImpl.adLoading && pauseAdImpl.adState == VideoPauseAdImpl.AdState.AD_STATE_CGIED)
			{
				// adLoading is set before the parent check, so a missing or non-ViewGroup parent
				// returns with it still true and later callbacks will not attach.
				pauseAdImpl.adLoading = true;
				if (pauseAdImpl.parentView == null || !(pauseAdImpl.parentView instanceof ViewGroup))
					return;
				pauseAdImpl.captureBitmap = null;
				// On failure the view is attached without a player capture image.
				pauseAdImpl.adView.attachTo(pauseAdImpl.parentView);
			}
			else
			{
				if (pauseAdImpl.adState == VideoPauseAdImpl.AdState.AD_STATE_DONE)
				{
					if (pauseAdImpl.adView != null)
					{
                        pauseAdImpl.adLoading = false;
						pauseAdImpl.adView.close();
					}
					return;
				}
			}
		}
		catch(Exception e)
		{
			Logger.e("MediaPlayerMgr", e);
		}
	}

	@Override
	public void onCaptureSucceed(final int tag, final long pts, final int width, final int height, final Bitmap bitmap, final int opts)
	{
		Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onCaptureSucceed , width: " + width + " height: " + height);
		
		pauseAdImpl.captureBitmap = bitmap;
		
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfigByCid(pauseAdImpl.playerVideoInfo != null ? pauseAdImpl.playerVideoInfo.getCid() : null);
		try
		{
			long time = System.currentTimeMillis() - pauseAdImpl.captureStartTime;
			if (time > config.pause_ad_captureimage_timeout * 1000)
			{
				Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onCaptureSucceed , timeout: " + time);
				if (pauseAdImpl.adView != null)
				{
                    pauseAdImpl.adLoading = false;
					pauseAdImpl.adView.close();
					pauseAdImpl.adState = VideoPauseAdImpl.AdState.AD_STATE_DONE;
				}
			}
			else if (!pauseAdImpl.adLoading && pauseAdImpl.adState == VideoPauseAdImpl.AdState.AD_STATE_CGIED)
			{
				pauseAdImpl.adLoading = true;
				if (pauseAdImpl.parentView == null || !(pauseAdImpl.parentView instanceof ViewGroup))
					return;
				// The bitmap is handed to the view and the reference here cleared before
				// attaching.
				pauseAdImpl.adView.setPlayerCapture(pauseAdImpl.captureBitmap);
				pauseAdImpl.captureBitmap = null;
				pauseAdImpl.adView.attachTo(pauseAdImpl.parentView);
			}
			else
			{
				if (pauseAdImpl.adState == VideoPauseAdImpl.AdState.AD_STATE_DONE)
				{
					if (pauseAdImpl.adView != null)
					{
						pauseAdImpl.adLoading = false; 
						pauseAdImpl.adView.close();
					}
					return;
				}
			}
		}
		catch(Exception e)
		{
			Logger.e("MediaPlayerMgr", e);
		}
	}

}
