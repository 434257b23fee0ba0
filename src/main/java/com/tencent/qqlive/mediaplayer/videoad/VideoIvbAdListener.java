/*
 * Receives AdView events for a VideoIvbAdImpl and forwards the relevant ones to the impl's
 * AdCallback. listener and adView are read from the impl at each event, so setAdListener or
 * releaseAd takes effect for later events. Several events are ignored, reportPlayPosition always
 * answers 0 and getDevice reports the CPU level from SystemInfo.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.view.ViewGroup;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

import java.util.List;

/* package */ class VideoIvbAdListener implements AdListener {

	final VideoIvbAdImpl videoAdImpl;

	VideoIvbAdListener(VideoIvbAdImpl videoAdImpl)
	{
		this.videoAdImpl = videoAdImpl;
	}	 

	@Override
	public void onReceiveAd(AdVideoItem[] vInfo, int zChIndex) 
	{
		Logger.log("VideoIvbAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onReceiveAd, ivb ad: "+ zChIndex);

		if (this.videoAdImpl.videoView instanceof ViewGroup )
		{
			// The ad view is attached only when the video view is a ViewGroup, but onAdStarted is
			// reported either way.
			this.videoAdImpl.adView.attachTo((ViewGroup)(this.videoAdImpl.videoView));
		}
		if (this.videoAdImpl.listener != null)
			this.videoAdImpl.listener.onAdStarted();
	}

	@Override
	public void onFailed(ErrorCode errCode)
	{
		Logger.log("VideoIvbAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onFailed, errcode: " +errCode.getCode() +" msg: " + errCode.getMsg());

		// The flag passed with the code is true only for error code 200; any other code gives
		// false.
		if (this.videoAdImpl.listener != null)
			this.videoAdImpl.listener.onAdFinished(errCode.getCode(), errCode.getCode() == 200 );
	}

	@Override
	public void onWarnerTipClick() {

	}

	@Override
	public void onLandingViewPresented() {

	}

	@Override
	public void onLandingViewClosed() 
	{
		if (this.videoAdImpl.listener != null)
			this.videoAdImpl.listener.onLandingViewClosed();
	}

	@Override
	public void onGetTickerInfoList(List<AdTickerInfo> tList) {

	}

	@Override
	public void onSkipAdClicked() {

	}

	@Override
	public void onReturnClicked() {

	}

	@Override
	public int reportPlayPosition() {
		return 0;
	}

	@Override
	public void onPauseAdApplied() {
		if (this.videoAdImpl.listener != null)
			this.videoAdImpl.listener.onPauseAdApplied();
	}

	@Override
	public void onResumeAdApplied() {
		if (this.videoAdImpl.listener != null)
			this.videoAdImpl.listener.onResumeAdApplied();
	}

	@Override
	public void onForceSkipAd() {
		Logger.log("VideoIvbAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onForceSkipAd ");
		// The view is closed before the skip is reported. onAdEnded is sent even when the view is
		// already gone.
		if(videoAdImpl.adView != null)
		{
			videoAdImpl.adView.close();
			videoAdImpl.adView.informAdSkipped(AdView.SkipCause.FORCE_SKIP);
		}
		
		if (this.videoAdImpl.listener != null)
			this.videoAdImpl.listener.onAdEnded();
	}

	@Override
	public void onFullScreenClicked() {
		Logger.log("VideoIvbAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onFullScreenClicked");
	}
	
	@Override
	public int getDevice() {
		return SystemInfo.getCpuLevel();
	}

	@Override
	public void onReceiveAdSelector(int selector) {}

	/**
	 * Destruction of the ivb ad is reported to the player as the ad's end.
	 */
	@Override
	public void onIvbDestoryed() {

		if (this.videoAdImpl.listener != null)
			this.videoAdImpl.listener.onAdEnded();
	}

	@Override
	public void onLandingViewWillPresent() {
		if (this.videoAdImpl.listener != null)
			this.videoAdImpl.listener.onLandingViewWillPresent();
	}
}
