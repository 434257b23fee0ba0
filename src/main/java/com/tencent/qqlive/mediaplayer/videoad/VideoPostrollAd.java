/*
 * Declares the contract for a post-roll ad: loading it with the video, a cgiCookie and user info,
 * then preparing, pausing, resuming, skipping, cancelling, closing and destroying it. It also
 * reacts to surface, mute and mini-window changes. State queries such as isAdBusy, isAdPaused,
 * isResumePending and isAdSelecting are for the player to ask, and the nested
 * VideoPostrollAdListener set through setListener carries outcomes back.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;


public interface VideoPostrollAd {



	/**
	 * Unlike the pre-roll and mid-roll loads, the second argument is a cgiCookie string rather
	 * than a video URL.
	 */
	public void	loadAd(TVK_PlayerVideoInfo playerInfo, String cgiCookie, TVK_UserInfo userInfo);
	public void	prepareAd();
	public void	resumeAd();
	public void	pauseAd();

	public void	cancelAd();

	public void	closeAd();


	public void	destroy();
	public void	onClickReturn();
	public void	onSurfaceCreated();


	public void	skipAd();

	/**
	 * Declared to throw IllegalAccessException, so callers must handle it. The listener carries
	 * the outcome through onCaptureSucceed and onCaptureFailed, keyed by capture id.
	 */
	public int	captureImage(int ms, int outputWidth)
		throws IllegalAccessException;

	public boolean isAdBusy();

	public boolean setMuted(boolean muted);

	/**
	 * Position and duration are returned as longs, while the listener reports playTime and
	 * duration as ints.
	 */
	public long getCurrentPosition();

	public long getAdDuration();

	public void updateUserInfo(TVK_UserInfo userInfo);

	public void	setVideoView(IVideoViewBase video);
	public void	onSurfaceDestroyed();
	public boolean isWarnerVideo();
	public boolean isAdMidPagePresent();
	public void	removeAdMidPage();
	public void	setMiniWindow(boolean miniWindow);

	public void setListener(VideoPostrollAdListener postListener);
	public boolean isResumePending();
	public boolean isNotPlaying();
	public void	notifyVideoFinished();
	public boolean isAdPaused();

	public boolean isAdSelecting();


	/**
	 * Callbacks from the post-roll ad. They cover the request, preparing, capture, errors, the
	 * ad's end and the user's clicks.
	 */
	public interface VideoPostrollAdListener
	{

		void onFullScreenClick();

		void onGetAdError(int error);

		void onAdCompletion(int playTime);

		void onPlayAdError(int errorCode, int playTime);

		void onAdPaused();

		void onReceivedAd(int duration);

		void onClickSkip(int playTime, boolean isSkipDirect, boolean isWarnerVideo);

		void onCaptureSucceed(int captureIndex, long posMS, int width, int height,
				Bitmap bitmap, int times);

		void onCaptureFailed(int captureId, int errCode);

		void onAdWarnerTipClick();

		void onAdViewReady();

		void onPostrollAdPrepared(long duration);

		void onReturnClick(int playTime);

		void onExitFullScreenClick();

		void onAdDismissed();
	}
}
