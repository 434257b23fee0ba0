/*
 * Runs an in-video ad through the ad SDK's AdView. The constructor creates the view and attaches a
 * VideoIvbAdListener, loadAd builds an AdRequest from the video, the user and the per-cid config
 * and hands it to the view, and the listener routes view events to the AdCallback given to
 * setAdListener. releaseAd drops the view and the next loadAd creates a new one. Close, touch and
 * landing-page calls go to the view only while it exists.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.httpproxy.a.DownloadRecord;
import com.tencent.httpproxy.b.ProxyRegistry;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class VideoIvbAdImpl  implements AdPlayerBase  {
	
	/**
	 * Read directly by VideoIvbAdListener. It is null after releaseAd until the next loadAd.
	 */
	AdView adView;
	private Context context;
	IVideoViewBase videoView;
	AdCallback listener;
	/**
	 * Created once and reattached to every AdView this instance builds.
	 */
	private AdListener adListener = new VideoIvbAdListener(this);
		
	public VideoIvbAdImpl( Context context ,IVideoViewBase view ,Object adServiceObj)
	{
		this.context = context;
		this.videoView = view;
		
		Context adContext = this.context;
		// When a video view exists, the AdView uses its root view's context; otherwise it uses the
		// context passed in.
		if (this.videoView != null) { // 这个时候videoview要不要建立都不一定
			View videoRoot = ((ViewGroup)this.videoView).getRootView();
			adContext = videoRoot.getContext();
		}

		this.adView = new AdView(adContext);
		adView.setAdListener(adListener);
		// If adServiceObj is not an AdServiceHandler, the ClassCastException is logged and
		// construction continues without a handler.
		try {
			adView.setAdServieHandler((AdServiceHandler)adServiceObj);
		}
		catch (Exception e) {
			Logger.log("VideoIvbAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "setAdServerHandler, error,: " +e.toString());
		}
	}

	@Override
	public void closeAd()
	{
		Logger.log("VideoIvbAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "closeAd");
		if(null != adView)
		{
			adView.close();
		}
	}

	@Override
	public void loadAd(int index, int timeOffset, TVK_PlayerVideoInfo playerVideoInfo, String format, TVK_UserInfo userInfo)
	{
		String vid = playerVideoInfo.getVid();
		String cid = playerVideoInfo.getCid();
		// cid is sent empty when it equals vid, so vid "abc" with cid "abc" is requested with cid
		// "". The config lookup below still uses the unmodified cid.
		if (vid != null && vid.equals(cid))
		{
			cid = "";
		}
		
		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid());
		adConfig.printAdConfig();

		Logger.log("VideoIvbAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "load ivb Ad, vid: " +vid +" cid: " +cid +", uin: " +userInfo.getUin() +", isVip: " +userInfo.isVip() + ", index: " +index + ", requestType: " +timeOffset );
		
		VideoAdUtils.applyAdConfig(playerVideoInfo);
		
		AdRequest adRequest = new AdRequest(vid, cid, timeOffset);
		adRequest.setZCIndex(index);
		
		adRequest.setUin(userInfo.getUin());
		adRequest.setLoginCookie(userInfo.getLoginCookie());
		adRequest.setFmt(format);
		adRequest.setTypeId(playerVideoInfo.getTypeID());
		adRequest.setMid(VideoAdUtils.getMid(context));
		
		adRequest.setSdtfrom(PlayerInfo.getSdtfrom());
		adRequest.setPlatform(PlayerInfo.getPlatform());
		adRequest.setOtherInfoMap(playerVideoInfo.getAdRequestParamMap());

		adRequest.setGuid(AppConfig.getGuid());
		// Play mode and live or cache details are set only when both use_ad and pause_use_ad are
		// on. Otherwise the request goes out in CONTROL mode.
		if( adConfig.use_ad && adConfig.pause_use_ad)
		{
 			String playMode = "NORMAL";
			if(!TextUtils.isEmpty(playerVideoInfo.getPlayMode()))
			{
				playMode = playerVideoInfo.getPlayMode();
			}
			adRequest.setPlayMode(playMode);
			
			// Live play sets live to 1. Play types 3 and 4 are always marked as cache, and other
			// types only when the task store accepts putValue for this vid and format.
			if(TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE == playerVideoInfo.getPlayType())
			{
				adRequest.setLive(1);
			}
			else if(3 == playerVideoInfo.getPlayType() || 4 == playerVideoInfo.getPlayType())
			{
				adRequest.setCache(true);
				// Download records are keyed as vid, a dot, then format, for example "v1.hd". The
				// record's duration is sent when one is found.
				String key = vid + "." + format;
				DownloadRecord record = ProxyRegistry.getTaskStore().findTask(key);
				if(record != null)
				{
					int duration = record.getDuration();
					adRequest.setVideoDura(duration);						
				}
			}
			else if(ProxyRegistry.getTaskStore() != null && ProxyRegistry.getTaskStore().putValue(playerVideoInfo.getVid(), format))
			{
				adRequest.setCache(true);			
				String key = vid + "." + format;
				DownloadRecord record = ProxyRegistry.getTaskStore().findTask(key);
				if(record != null)
				{
					int duration = record.getDuration();
					adRequest.setVideoDura(duration);					
				}
			}
		}
		else
		{
			Logger.log("VideoIvbAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "load ivb Ad, config closed");
			adRequest.setPlayMode("CONTROL");		
		}
		
		// pu is 0 when both the access token and the login cookie are empty, otherwise 2 for VIP
		// users and 1 for others. A VIP flag without credentials therefore gives 0.
		if ( TextUtils.isEmpty(userInfo.getAccessToken())  && TextUtils.isEmpty(userInfo.getLoginCookie())) 
		{
			adRequest.setPu(0);
		}
		else if ( userInfo.isVip())
		{
			adRequest.setPu(2);
		}
		else {
			adRequest.setPu(1);
		}

		// Recreates the view after releaseAd, choosing the context the same way as the
		// constructor.
		if (this.adView == null)
		{
			Context adContext = this.context;
			if (videoView != null) { // 这个时候videoview要不要建立都不一定
				View videoRoot = ((ViewGroup)videoView).getRootView();
				adContext = videoRoot.getContext();
			}
			this.adView = new AdView(adContext);
		}
		this.adView.setAdListener(adListener);

		if (playerVideoInfo.isMiniWindow())
		{
			this.adView.setMiniView(true);
		}
		else
		{
			this.adView.setMiniView(false);
		}
		this.adView.loadAd(adRequest);
		
	}


	@Override
	public void setAdListener(AdCallback listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void setVideoView(IVideoViewBase view)
	{
		if (view != null ) this.videoView = view;
	}
	
	@Override
	public boolean onTouchEvent(View v, MotionEvent event)
	{
		if (this.adView != null ) return this.adView.onTouchEvent(v, event);
		return false;
	}

	/**
	 * Clears the view's listener before dropping the reference. It does not close the view;
	 * closeAd does that.
	 */
	@Override
	public void releaseAd() {

		if (this.adView != null)
		{
			this.adView.setAdListener(null);
			this.adView = null;
		}
	}

	@Override
	public boolean isMidPagePresent()
	{
		if(adView == null)
		{
			Logger.log("VideoIvbAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "Ad IsAdMidPagePresent adview is null");
			return false;
		}
		
		return adView.hasLandingView(); 
	}

	@Override
	public void removeMidPage()
	{
		if(adView == null)
		{
			Logger.log("VideoIvbAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "Ad RemoveAdMidPage adview is null");
			return;
		}
		// Only closes the landing view when one is showing.
		if(adView.hasLandingView())
		{
			adView.closeLandingView();
		}
	}
}
