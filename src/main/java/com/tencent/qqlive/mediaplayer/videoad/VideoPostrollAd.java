package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;


/**
 * Contract for the post-roll ad that plays after the main video in the given video view.
 */
public interface VideoPostrollAd {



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
	 * May throw IllegalAccessException, so callers must handle it.
	 */
	public int	captureImage(int ms, int outputWidth)
		throws IllegalAccessException;

	public boolean isAdBusy();

	public boolean setMuted(boolean muted);

	public long getCurrentPosition();

	public long getAdDuration();

	public void updateUserInfo(TVK_UserInfo userInfo);

	/**
	 * Sets the view the ad plays into; there is a matching onSurfaceCreated and onSurfaceDestroyed
	 * pair.
	 */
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
	 * Callbacks from the post-roll ad. They cover start, index and size changes, capture,
	 * countdown, progress, skip and close.
	 */
	public interface VideoPostrollAdListener
	{

		void onAdStart();

		void onAdIndexChanged(int postad_index);

		void onAdSizeChanged(int outputWidth, int outputHeight);

		void onCaptureReady(int result, long ms, int getw, int geth,
				Bitmap capturebitmap, int flag);

		void onPlayStateChanged(int index, boolean muted, boolean canMini);

		void onCountdown(long countdownMs);
		
		void onAdFinished();
		void onError(int errorcode);

		void onProgress(int aspos, int duration);

		void onReturnClicked();

		void onSkipped(int adSkipCause);
		void onShow(int adTypeRes);

		void onClose();

		void onDestroy();

		void onResume();


	}
}
