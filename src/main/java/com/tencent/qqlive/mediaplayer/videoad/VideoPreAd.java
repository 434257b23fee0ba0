/*
 * Declares the contract for a pre-roll ad. It covers loading the ad or preloading the next one for
 * a video and user, plus starting, pausing, skipping, closing and releasing it. It also exposes
 * the ad's position, duration, remaining time and request id. Boolean queries such as
 * canPlayVideo, isPlayerActive, isContinuePlay, isAdBlocking and isPaused let the player ask about
 * the ad's state. The nested VideoPreAdListener, registered through setAdListener, carries
 * outcomes back.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.List;


public interface VideoPreAd {

	public void loadPreAd(TVK_PlayerVideoInfo playerInfo, String videoUrl,
			TVK_UserInfo userInfo);

	/**
	 * Takes the same three arguments as loadPreAd.
	 */
	public void preLoadNextAd(TVK_PlayerVideoInfo playerInfo, String videoUrl,
			TVK_UserInfo userInfo);

	public void setMiniWindow(boolean isMini);

	public void startAd();

	public void release();

	public void onSurfaceCreated();

	public long getCurrentPosition();

	/**
	 * Declared to throw IllegalAccessException, so callers must handle it. The listener reports
	 * the outcome by index through onCaptureSucceed and onCaptureFailed.
	 */
	public int captureImage(int ms, int outputWidth)
			throws IllegalAccessException;

	public long getAdDuration();

	public void closeVideo();

	public void pauseAd();

	public boolean isAdMidPagePresent();

	public boolean isWarnerVideo();

	public void removeAdMidPage();

	public void updateUserInfo(TVK_UserInfo userInfo);

	public void closeBySurfaceDestroy();

	public boolean setMuted(boolean enable);

	public void skipAd();

	public void setVideoView(IVideoViewBase video);

	public void setAdListener(VideoPreAdListener adListener);

	/**
	 * informReturnClicked and informVideoPlayed are calls into the ad. The listener's
	 * onReturnClick is the separate path from the ad back to the player.
	 */
	public void informReturnClicked();

	public void informVideoPlayed();

	public boolean isAdSelectorShown();

	public long getRemainingTime();

	public String getRequestId();

	public boolean canPlayVideo();

	public boolean isPlayerActive();

	public boolean isContinuePlay();

	public boolean isAdBlocking();

	public boolean isPaused();

	/**
	 * Callbacks from the pre-roll ad. isNeedPlayAd is a query, so the listener returns a value and
	 * is not only notified.
	 */
	public interface VideoPreAdListener
	{

		/**
		 * Delivers the received video ad items; setSubAdList delivers the picture ones.
		 */
		public void setAdList(List<VideoAdItem> adList);

		public void setSubAdList(List<VideoAdItem> adList);

		/**
		 * onReceivedAd and onAdPrepared pass duration as a long, while completion, error and skip
		 * callbacks give playTime as an int.
		 */
		public void onReceivedAd(long duration);

		public void onGetAdError(int errorcode, boolean isVip);

		public void onCaptureSucceed(int index, long timestamp, int width, int height,
								Bitmap bitmap, int times);

		public void onCaptureFailed(int index, int errorCode);

		public void onAdPrepared(long duration);

		public void onPlayAdError(int error, int playTime);

		public void onReturnClick(int playTime);

		public void onAdViewReady();

		public void onAdDownloadDone();

		public boolean isNeedPlayAd();

		public void onExitFullScreenClick();

		public void onAdClickTip();

		public void onAdDismissed();

		public void onWarnerTipClick();

		public void onAdCompletion(int playTime);

		public void onClickSkip(int playTime, boolean skipDirect, boolean isWarnerVideo);

		public void onFullScreenClick();

		/**
		 * property and value are plain ints whose meanings this interface does not define.
		 */
		public void onAdPropertyChanged(int property, int value);
	}
}
