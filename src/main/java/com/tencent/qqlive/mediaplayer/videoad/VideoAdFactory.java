/*
 * Static factory for the player's ad objects. Each create method returns null when the view or
 * parent it is given is null, and otherwise builds the matching implementation class, passing the
 * handler object through unchanged. initChannel and setAssetsPath2 copy settings into the
 * AppAdConfig singleton.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ads.service.AppAdConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;


public class VideoAdFactory
{
	private static String logTag = "MediaPlayerMgr";
	public static VideoMidAd createMidAd(Context context,IVideoViewBase videoview, Object videoAdHandler)
	{
		if (videoview == null) {
			return null;
		}
		VideoMidAdImpl videoMidAd = new VideoMidAdImpl(context,videoview,videoAdHandler);
		return videoMidAd;
	}

	/**
	 * Returns a VideoIvbAdImpl typed as AdPlayerBase. Callers of createMidAd get a VideoMidAd
	 * instead, so the two mid-roll paths expose different types.
	 */
	public static AdPlayerBase createMidAdPlayer(Context context,IVideoViewBase videoview,Object videoAdHandler)
	{
		if (videoview == null)
		{
			return null;
		}
		VideoIvbAdImpl videoIvbAd = new VideoIvbAdImpl(context,videoview,videoAdHandler);
		return videoIvbAd;
	}

	public static VideoPostrollAd createPostrollAd(Context context,IVideoViewBase videoview,Object videoAdHandler)
	{
		if (videoview == null)
		{
			return null;
		}
		VideoPostrollAdImpl VideoPostrollAdImpl;
		VideoPostrollAdImpl = new VideoPostrollAdImpl(context,videoview,videoAdHandler);
		return VideoPostrollAdImpl;
	}

	/**
	 * Pause ads attach to a plain ViewGroup rather than an IVideoViewBase. The handler is only
	 * cast to AdServiceHandler later, inside VideoPauseAdImpl.
	 */
	public static VideoPauseAd createPauseAd(Context context, ViewGroup aparent, Object aadservicehandler)
	{
		if (aparent == null) {
			return null;
		}
		return new VideoPauseAdImpl(context, aparent, aadservicehandler);
	}
	public static VideoPreAd createPreAd(Context context, IVideoViewBase adParentView, Object videoAdHandler)
	{

		if (adParentView == null) {
			return null;
		}

		VideoPreAdImpl prerollAdImpl = new VideoPreAdImpl(context,adParentView,videoAdHandler);
		return prerollAdImpl;

	}

	public static  void initChannel()
	{
		// Reads the channel id from PlayerInfo at call time and copies it into the ad config, so a
		// later change to that id is not seen until this runs again.
		AppAdConfig.getInstance().setChid(PlayerInfo.getChid());

	}


	public static void setAssetsPath2(String s)
	{

		AppAdConfig.getInstance().setAssetsPath(s);
	}


}
