/*
 * Ties mid-roll ad playback to the video surface lifecycle. Creation is handed to
 * VideoMidAdImpl.dealOnSurfaceCreate; destruction sets continuePlayOnSurfaceCreate, which makes
 * reportPlayPosition return 0, and, once loading has begun, saves the play position and stops the
 * player.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

class MidAdSurfaceCallback implements IVideoViewBase.IVideoViewCallBack
{
	final VideoMidAdImpl midAdImpl;

	MidAdSurfaceCallback(VideoMidAdImpl videoMidAdImpl) {
		midAdImpl = videoMidAdImpl;
	}


	@Override
	public void onSurfaceChanged(SurfaceHolder holder)
	{
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder)
	{
		VideoMidAdImpl.dealOnSurfaceCreate(midAdImpl);
	}

	@Override
	public void onSurfaceDestory(SurfaceHolder holder)
	{
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnSurfaceDestory");
				
		midAdImpl.continuePlayOnSurfaceCreate = true;
		
		// Before onReceiveAd has started loading there is no player to stop; only
		// needUrlOnContinue is marked.
		if (!midAdImpl.loadPending)
		{
			midAdImpl.needUrlOnContinue = true;
			return;
		}	

		try
		{
		    if (midAdImpl.countView != null 
		      && PlayerInfo.isCountViewEnabled)
		        midAdImpl.countView.close();
		    
		    // The resume position is saved only while playing, so other states keep the previous
		    // startPosition.
		    if(midAdImpl.state == VideoMidAdImpl.AdState.AD_STATE_PLAYING)
		    {
    			midAdImpl.startPosition = midAdImpl.player.getCurrentPosition();
		    }

			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "CloseAdVideoBySurfaceDestroy\uff0c mLastPlayPosition: " + midAdImpl.startPosition);
			
			if (midAdImpl.player == null)
			    return;
			
    		// pauseAd runs before stop, and the player is dropped so it is rebuilt on the next
    		// surface creation.
    		midAdImpl.pauseAd();
			midAdImpl.player.stop();
			midAdImpl.player = null;			
		}
		catch(Exception e)
		{
			Logger.e("MediaPlayerMgr", e);
		}
	}


}
