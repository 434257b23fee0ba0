package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.List;


/**
 * Contract for the pre-roll ad. preLoadNextAd takes the same arguments as loadPreAd and requests
 * the next video's ad ahead of time.
 */
public interface VideoPreAd {

	public void loadPreAd(TVK_PlayerVideoInfo playerInfo, String videoUrl,
			TVK_UserInfo userInfo);

	public void preLoadNextAd(TVK_PlayerVideoInfo playerInfo, String videoUrl,
			TVK_UserInfo userInfo);

	public void setMiniWindow(boolean isMini);

	public void startAd();

	public void release();

	public void onSurfaceCreated();

	public long getCurrentPosition();

	/**
	 * May throw IllegalAccessException, so callers must handle it.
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

	public void informReturnClicked();

	public void informVideoPlayed();

	public boolean isAdSelectorShown();

	public long getRemainingTime();

	public String getRequestId();

	/**
	 * These queries let the player decide whether main playback may start or must wait for the ad.
	 */
	public boolean canPlayVideo();

	public boolean isPlayerActive();

	public boolean isContinuePlay();

	public boolean isAdBlocking();

	/**
	 * Callbacks from the pre-roll ad. canShowAd is a query, so the listener returns a value and is
	 * not only notified.
	 */
	public interface VideoPreAdListener
	{

		public void onStateChanged(int adID);

		public void onSizeChanged(int width, int height);

		public void onCaptureReady(int result, long ms, int width, int height,
								Bitmap captureBitmap, int flag);

		public void onAdPlayChanged(int repid, boolean adChanged);

		public void onPlayFlagsChanged(int paly, boolean repsrtUrl, boolean muteStyle);

		public void onCountdown(long countdownMs);

		/**
		 * Delivers the received ad items; onAdListChanged reports later changes to that list.
		 */
		public void onAdItemsReceived(List<VideoAdItem> items);


		public void onAdFinished();

		public void onError(int errorcode);

		public void onProgress(int position, int duration);

		public void onPositionChanged(long position);

		public void onAdListChanged(List<VideoAdItem> items);

		public void onReturnClicked();

		public void onSkipped(int index, int cause);

		public void onClose();

		public void onResume();

		public void onPause();

		public void onDestroy();

		public void onReady();

		public boolean canShowAd();


	}
}
