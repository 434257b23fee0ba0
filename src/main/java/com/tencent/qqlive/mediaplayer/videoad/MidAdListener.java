/*
 * Relays ad-SDK events for a mid-roll ad onto one shared VideoMidAdImpl, reading and writing its
 * player, adView, state and flags directly and reporting outcomes through its callback.
 * onReceiveAd is the main path: it totals clip durations, collects clip URLs, chooses joint or
 * per-clip playback, optionally routes clips through the local download proxy, then hands off to
 * doPlayForJointPlay or doPlayForSinglePlay. The skip, return and force-skip handlers tear down in
 * the same order: stop and drop the player, close and inform the ad view, call resetAd, then
 * notify the callback. isRequestPaused, set by the pause and resume ad events, decides whether
 * playback resumes after the landing view closes.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.b.ProxyRegistry;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

import java.util.ArrayList;
import java.util.List;

class MidAdListener implements AdListener
{
	/**
	 * Shared owner of all mid-roll state; every handler here mutates its fields in place rather
	 * than keeping a copy.
	 */
	final VideoMidAdImpl midAdImpl;

	MidAdListener(VideoMidAdImpl videoMidAdImpl) {
		midAdImpl = videoMidAdImpl;
	}


	@Override
	public int getDevice()
	{
		// Answers the SDK's device query with the CPU level from SystemInfo.
		return SystemInfo.getCpuLevel();
	}


	@Override
	public void onFailed(ErrorCode errCode)
	{
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onFailed, errcode: " + errCode.getCode() + " msg: " + errCode.getMsg());
		
		// Only codes 101 and 200 turn isAdEnabled back on before the reset; other codes leave the
		// flag as it was.
		if(errCode.getCode() == 101 || errCode.getCode() == 200)
		{
			midAdImpl.isAdEnabled = true;
		}

		midAdImpl.resetAd();

		if (midAdImpl.callback != null)
		{
			// The second argument is true only for code 200, so 101 re-enables ads but still
			// reports false.
			midAdImpl.callback.onGetMidAdError(errCode.getCode(), errCode.getCode() == 200 ? true : false);
		}	    
	}

	@Override
	public void onForceSkipAd()
	{
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onForceSkipAd ");

		// A failed pause is ignored so that stop is still attempted.
		try
		{
			midAdImpl.player.pause();
		}
		catch(Exception e)
		{
		}

		try
		{
			midAdImpl.player.stop();
			// The player reference is cleared only if stop returns normally; if stop throws, the
			// old player stays set.
			midAdImpl.player = null;
		}
		catch(Exception e)
		{
			Logger.e("MediaPlayerMgr", e);
		}
        // The view is closed before the skip is reported, and resetAd runs before the completion
        // callback, with played duration reported as 0.
        if (midAdImpl.adView != null) {         
            midAdImpl.adView.close();               
            midAdImpl.adView.informAdSkipped(AdView.SkipCause.FORCE_SKIP);
        }
        midAdImpl.resetAd();        
        if (midAdImpl.callback != null) {
            midAdImpl.callback.onMidAdCompletion(0);
        }		
	}

	@Override
	public void onFullScreenClicked()
	{
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onFullScreenClicked");
		if (midAdImpl.callback != null)
			midAdImpl.callback.onFullScreenClick();
	}


	@Override
	public void onGetTickerInfoList(List<AdTickerInfo> list)
	{
	}


	@Override
	public void onIvbDestoryed()
	{
	}

	@Override
	public void onLandingViewClosed()
	{
		// With no player there is nothing to resume, and the skip notification is not sent either.
		if (midAdImpl.player == null)
		{
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "onLandingViewClosed, mediaPlayer is null");
			return;
		}
		else
		{
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onLandingViewClosed, mIsRequestPause: " + midAdImpl.isRequestPaused);

			try
			{
				// Playback restarts only when no pause ad has been applied, so a pause ad shown
				// before the landing page keeps the ad paused.
				if (!midAdImpl.isRequestPaused)
					midAdImpl.player.start();
			}
			catch(Exception e)
			{
				Logger.e("MediaPlayerMgr", e);
			}

			if (midAdImpl.callback != null)
			{
				midAdImpl.callback.onMidAdSkipNotify();
			}
		}
	}


	@Override
	public void onLandingViewPresented()
	{
	}


	@Override
	public void onLandingViewWillPresent()
	{
		// The blank notification goes out first, even when the player is null and the pause below
		// is skipped.
		if (midAdImpl.callback != null)
		{
			midAdImpl.callback.onMidAdBlank();
		}

		if (midAdImpl.player == null)
		{
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "onLandingViewWillPresent, mediaPlayer is null");
			return;
		}
		else
		{
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onLandingViewWillPresent,");

			try
			{
			    midAdImpl.player.pause(); // Before push To landingpage
			}
			catch(Exception e)
			{
				Logger.e("MediaPlayerMgr", e);
			}
		}
	}


	@Override
	public void onPauseAdApplied()
	{
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onPauseAdApplied ");
		// The flag is set even when there is no player, so a later onLandingViewClosed still
		// refrains from restarting.
		midAdImpl.isRequestPaused = true;
		if (midAdImpl.player != null)
			try
			{
				midAdImpl.player.pause();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
	}

	@Override
	public void onReceiveAd(final AdVideoItem array[], int type)
	{
		// The whole handler runs under the shared impl's monitor, so it is serialized against any
		// other code that synchronizes on that object.
		synchronized(midAdImpl)
		{

		// the ad may already be closed or reset when this callback arrives
		if (midAdImpl.adView == null || midAdImpl.state == VideoMidAdImpl.AdState.AD_STATE_DONE || midAdImpl.state == VideoMidAdImpl.AdState.AD_STATE_NONE)
		{
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onReceiveAd state error, state: " + midAdImpl.state);
			return;
		}

		// A null item array is treated as an empty ad: the view is closed with OTHER_REASON, state
		// is reset and completion is reported with 0.
		if(array == null)
		{			
		    Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onReceiveAd, array is null");
		    if(midAdImpl.adView != null)
		    {
				midAdImpl.adView.close();
				midAdImpl.adView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
			}	
			midAdImpl.resetAd();  

			if (midAdImpl.callback != null)
				midAdImpl.callback.onMidAdCompletion(0);
		    return;
		}

		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onReceiveAd, type: " + type + ", itmes: " + array.length + ", isWarner: "
				+ midAdImpl.adView.isWarnerVideo());

		// loadPending marks that loading has begun, which makes onSurfaceDestory tear down the
		// player. lastPosition restarts at 0 and becomes the total duration, e.g. items of 15 and
		// 30 give 45, which is passed to onReceivedMidAd.
		midAdImpl.loadPending = true;
		midAdImpl.lastPosition = 0;
		

		List<String> adOriUrlList = new ArrayList<String>();

		boolean isAllCached = true;
		for(int i = 0; i < array.length; i++)
		{
		    midAdImpl.lastPosition += array[i].getDuration();		
		    
		    // Only the first URL of each item goes into the list sent to the callback.
		    adOriUrlList.add(array[i].getUrlList().get(0)); 
		    
		    // isAllCached stays true only if every item is cached; one uncached item lets the
		    // proxy branch run if the other conditions hold.
		    if (!array[i].isCache())
		    {
		        isAllCached = false;
		    }
		}

		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfigByCid(midAdImpl.videoInfo.getCid());

		// Joint playback survives only when the config allows the self player and joint play and
		// the self player is available; this step can clear isSingleAd but never sets it.
		if (!config.use_self_player || !PlayerInfo.isSelfPlayerAvailable(midAdImpl.context) || !config.use_joint_play)
		{
			midAdImpl.isSingleAd = false;
		}

		if (midAdImpl.callback != null)
			midAdImpl.callback.onReceivedMidAd(adOriUrlList, midAdImpl.lastPosition);

		// State moves to CGIED after the callback is told about the ad and before playback is
		// started.
		midAdImpl.state = VideoMidAdImpl.AdState.AD_STATE_CGIED;

		try
		{
            if (!isAllCached && config.is_use_download && ProxyRegistry.getInfoStore().isP2pAvailable() && MediaPlayerConfig.PlayerConfig.use_proxy && !PlayerInfo.proxyDisabled)
			{
				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "use download local proxy ");
				ProxyRegistry.getInfoStore().setCookie(midAdImpl.userInfo.getLoginCookie());
				ProxyRegistry.getInfoStore().dispatchEvent(101, 6);

				String strPlayInfo = VideoAdUtils.buildPlayInfoXml(array);
				// An empty proxy response falls back to the same clip builders the non-proxy
				// branch uses; otherwise parsed cache items are merged into the clips.
				String strPlayInfoResp = ProxyRegistry.getProxyController().getLocalUrl(strPlayInfo);

				if (midAdImpl.isSingleAd)
				{
					if (TextUtils.isEmpty(strPlayInfoResp))
					{
					    midAdImpl.videoUrl = VideoAdUtils.buildClipXml(array);
					}
					else
					{
					    midAdImpl.cacheItems = VideoAdUtils.parsePlayInfoXml(strPlayInfoResp);
					    midAdImpl.videoUrl = VideoAdUtils.buildClipXmlWithPlayInfo(array, midAdImpl.cacheItems);
					}

					VideoMidAdImpl.doPlayForJointPlay(midAdImpl);
				}
				else
				{
					if (TextUtils.isEmpty(strPlayInfoResp))
					{
					    midAdImpl.adList = VideoAdUtils.packClipsForSinglePlay(array);
					}
					else
					{
					    midAdImpl.cacheItems = VideoAdUtils.parsePlayInfoXml(strPlayInfoResp);						
					    midAdImpl.adList = VideoAdUtils.packClips(array, midAdImpl.cacheItems);
					}

					VideoMidAdImpl.doPlayForSinglePlay(midAdImpl);
				}
            }
			else
			{
				if (midAdImpl.isSingleAd)
				{
				    midAdImpl.videoUrl = VideoAdUtils.buildClipXml(array);
					VideoMidAdImpl.doPlayForJointPlay(midAdImpl);
				}
				else
				{
				    midAdImpl.adList = VideoAdUtils.packClipsForSinglePlay(array);
					VideoMidAdImpl.doPlayForSinglePlay(midAdImpl);
				}
			}
		}
		catch(Exception e)
		{
			// Any exception from packing or starting playback reports PLAY_FAILED to the view,
			// error 999 to the callback, then resets.
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onReceiveAd, pack Exception");
			if (midAdImpl.adView != null)
				midAdImpl.adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);

			if (midAdImpl.callback != null)
				midAdImpl.callback.onPlayMidAdError(999, 0);

			midAdImpl.resetAd();
		}
		}
	}


	@Override
	public void onReceiveAdSelector(int i)
	{
	}

	@Override
	public void onResumeAdApplied()
	{
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onResumeAdApplied ");
		// Clearing the flag re-allows restart in onLandingViewClosed; the player is started
		// immediately if present.
		midAdImpl.isRequestPaused = false;
		if (midAdImpl.player != null)
			try
			{
				midAdImpl.player.start();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
	}

	@Override
	public void onReturnClicked()
	{
		Configuration conf = midAdImpl.context.getResources().getConfiguration();
		// In landscape, return only leaves full screen
		// and the ad keeps playing.
		if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
			if (midAdImpl.callback != null)
			{
				midAdImpl.callback.onExitFullScreenClick();
			}
			return;
		}

		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onReturnClicked, return");

		// Played duration is read before teardown and stays 0 if that read throws, and 0 is what
		// the callback then receives.
		int duration = 0;
		try
		{
			duration = midAdImpl.adView.getAdPlayedDuration();

			try
			{
				midAdImpl.player.pause();
			}
			catch(Exception e)
			{
			}

			midAdImpl.player.stop();
			midAdImpl.player = null;
			midAdImpl.adView.close();
			midAdImpl.adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
		}
		catch(Exception e)
		{
			Logger.e("MediaPlayerMgr", e);
		}
		finally
		{
			// The finally block makes the reset and the return callback happen even if any
			// teardown step above throws.
			midAdImpl.resetAd();

			if (midAdImpl.callback != null)
			{
				midAdImpl.callback.onMidReturnClick(duration);
			}
		}
	}

	@Override
	public void onSkipAdClicked()
	{
		if (midAdImpl.adView == null)
		{
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onSkipAdClicked adview is null");
			return;
		}

		// Skipping is decided per content id; with no config the click is ignored without any
		// callback.
		final MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfigByCid(midAdImpl.videoInfo.getCid());
		if (config == null)
		{
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onSkipAdClicked, config is null ");
			return;
		}

		int videoDuration = midAdImpl.adView.getVideoDuration();
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onSkipAdClicked, videoDuration: " + videoDuration + " isWarnerVideo: " + midAdImpl.adView.isWarnerVideo() + "minvideosize_skip: "
				+ config.min_videosize_for_can_skip_video);

		// Read before the teardown below, so the reported duration reflects playback up to the
		// click.
		int duration = midAdImpl.adView.getAdPlayedDuration();

		// only videos shorter than the configured size can be skipped
		if (videoDuration < config.min_videosize_for_can_skip_video)
		{
			// With the special warner handling on, a skippable warner video is not torn down; the
			// callback only gets false for skipped.
			if (midAdImpl.adView.isWarnerVideo() && config.isSpecielDealForSkipWarner)
			{
				if (midAdImpl.callback != null)
					midAdImpl.callback.onClickMidSkip(duration, false, midAdImpl.adView.isWarnerVideo());
				return;
			}
			
			// The skip is reported to the view before the player is stopped.
			midAdImpl.adView.informAdSkipped(AdView.SkipCause.USER_SKIP);
			
            try
	        {
	            midAdImpl.player.pause();
	        }
	        catch(Exception e)
	        {
	        }
	        
			try
			{
				midAdImpl.player.stop();
				midAdImpl.player = null;
			}
			catch(Exception e)
			{
				Logger.e("MediaPlayerMgr", e);
			}
			finally
			{
				// Runs even if stop throws, so state is always reset and the callback always gets
				// true. Example: minimum 20, videoDuration 15 takes this path; videoDuration 25
				// goes to the else branch and reports false.
				midAdImpl.resetAd();
			
				if (midAdImpl.callback != null)
					midAdImpl.callback.onClickMidSkip(duration, true, midAdImpl.adView.isWarnerVideo());
			}			
		}
		else
		{
			if (midAdImpl.callback != null)
				midAdImpl.callback.onClickMidSkip(duration, false, midAdImpl.adView.isWarnerVideo());
		}
	}

	@Override
	public void onWarnerTipClick()
	{
		
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onWarnerTipClick ");
		if (midAdImpl.callback != null)
			midAdImpl.callback.onAdWarnerTipClick();
	}


	@Override
	public int reportPlayPosition()
	{
		// A finished ad or one waiting for its surface to be recreated reports position 0.
		if(midAdImpl.state == VideoMidAdImpl.AdState.AD_STATE_DONE)
			return 0;

    	if (midAdImpl.continuePlayOnSurfaceCreate) 
    	    return 0;

    	// In joint playback one player covers all clips, so its own position is the ad position.
    	if (midAdImpl.isSingleAd)
		{
    	    return midAdImpl.player == null ? 0 : (int)midAdImpl.player.getCurrentPosition();
		}
		else
		{
			// In per-clip playback, position is the sum of durations before adIndex plus the
			// current clip's position while playing, e.g. durations 15000 and 30000, adIndex 1,
			// player at 5000 gives 20000.
			int time = 0;

		    for(int i = 0; i < midAdImpl.adIndex; i++)
		        time += midAdImpl.adList.get(i).getDuration();

		    if (midAdImpl.player != null && 
		            (midAdImpl.state == VideoMidAdImpl.AdState.AD_STATE_PLAYING))
		        time += (int) midAdImpl.player.getCurrentPosition(); 

		    return time;
		}
	}

}
