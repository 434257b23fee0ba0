/*
 * Drives one mid-roll ad inside a video player. loadAd builds an AdRequest from the video and user
 * info and hands it to an AdView. The static doPlay helpers open an IPlayerBase on either the
 * single URL or the clip at adIndex. PlayerHandler turns the player's messages into state changes
 * and VideoMidAdListener callbacks, with state moving from CGIING through PREPARING and PREPARED
 * to PLAYING until resetAd sets DONE. Player events, the delayed start tasks and the 200 ms
 * countdown run on a private HandlerThread, and view changes made off the main thread are posted
 * to it. Flags such as openPlayerOnSurfaceCreate, continuePlayOnSurfaceCreate and playPending
 * carry pending work across the render surface being destroyed and recreated.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;

import com.tencent.ads.view.AdCountView;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.httpproxy.a.DownloadRecord;
import com.tencent.httpproxy.b.ProxyRegistry;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureFactory;
import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerFactory;
import com.tencent.qqlive.mediaplayer.player.SelfMediaPlayerAdapter;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView_Scroll;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Most fields are package-private and are read and written by the static helpers below, which take
 * the instance as a parameter instead of running as instance methods.
 */
public class VideoMidAdImpl implements VideoMidAd {

	protected Context context;

	// 用tencentVideo传进来的AdServiceHandle来实例化AdView
	AdView adView;
	// 用来显示倒计时的AdCountView
	AdCountView countView;
	// 承载广告播放view的父view
	private IVideoViewBase parentView;
	/**
	 * Becomes true when startAd moves a prepared ad to PLAYING and false again in resetAd.
	 */
	private boolean isAdShowing = false;

	// 广告视频播放surface
	IVideoViewBase videoView;

	/**
	 * Replaced by createPlayer for every clip or reopen, and set to null after a successful stop
	 * in closeVideo, skipAd and the doPlay helpers. Most public methods null-check it because it
	 * does not exist before preparation or after closing.
	 */
	IPlayerBase player;

	/*
	 * 判断是否为单片广告的标志位, singleAd和多个midAd的区别是： singleAd只有一个clip
	 * midAd是由多个clips组成。
	 */
	boolean isSingleAd = true;

	/*
	 *	mid ad是由多个clip组成的，用这个index指向现在播到第几个ad
	 */
	int adIndex;
	/*
	 * 假如某个广告点是midAd，那么这个adList中存的就是组成这个midAd的所有cilp。 这些clip都存在adList中
	 */
	List<VideoAdUtils.ClipInfo> adList;
	/*
	 * 假如是一个mid ad，那么清空这个mid ad时，就要把这个里面放的下载任务全部清空。
	 */
	ArrayList<VideoAdUtils.PlayInfo> cacheItems;

    private String requestId;

	// 广告倒计时时间，onMidAdPrepared的时候传给主控
	long countdownTime = 0;

	/**
	 * Set by closeAdOnSurfaceDestroy and cleared by onSurfaceCreate and resumeCountdown; while it
	 * is true, CountdownTask returns without decrementing or reposting, so the countdown stays
	 * frozen.
	 */
	private boolean surfaceDestroyed = false;

	boolean loadPending = false;
	/*
	 * can't play immediately. until wait onPrepare and startVideoAd both re called
	 */
	boolean playPending = false;

	/*
	 * 用openPlayerOnSurfaceCreate来标记， surface建立之前，广告片是否准备好了，如果准备好了，要在surface建立后再开始播放
	 */
	boolean openPlayerOnSurfaceCreate = false;

	/*
	 * continuePlayOnSurfaceCreate是在sufacedestory的时候, 标记adView还不能销毁,还要继续播放
	 */
	boolean continuePlayOnSurfaceCreate = false;

	/*
	 * 是否需要在surfacecreate的时候重新取url
	 */
	boolean needUrlOnContinue = false;

	/*
	 * 用状态机的思想来标记广告现在的状态,来防止一些异常的数据到来的时候进入不可控的逻辑中.
	 */
	AdState state = AdState.AD_STATE_NONE;

	/**
	 * Bound to handlerThread's looper, so player messages and every runnable posted here run off
	 * the main thread, one at a time.
	 */
	PlayerHandler playerHandler;

	boolean isAdEnabled = false;

	// midADlistener;
	VideoMidAdListener callback;

	/**
	 * Kept so createPlayer can mute each new player; setMuted alone reaches only the player that
	 * exists at the moment of the call.
	 */
	private boolean isMuted = false;

	// 再播放mid的过程中是否发生了暂停
	boolean isRequestPaused = false;

	/**
	 * Passed to onMidAdPrepared and reset to 0 by release.
	 */
	long lastPosition = 0;

	/**
	 * Handed to ImageCapture in captureImage to receive the capture result.
	 */
	ImageCapture.CaptureCallback captureListener = new VideoMidAdCaptureListener(this);

	// 广告view的surface回调
	IVideoViewBase.IVideoViewCallBack videoViewCallBack = new MidAdSurfaceCallback(this);

	/*
	 * callback for AdAgent
	 */
	private AdListener adListener = new MidAdListener(this);
	/**
	 * index, videoInfo, definition and userInfo hold the last loadAd arguments, so
	 * dealOnSurfaceCreate can reload with the same values; createPlayer also reads videoInfo's
	 * cid.
	 */
	int index;
	TVK_PlayerVideoInfo videoInfo;
	String definition;
	TVK_UserInfo userInfo;
	/**
	 * videoUrl is the single-ad URL and startPosition the offset used when a player is reopened
	 * after the surface comes back.
	 */
	String videoUrl;
	long startPosition;

	/**
	 * parentView must be a ViewGroup, because it is cast without a check when the render view is
	 * added.
	 */
	public VideoMidAdImpl(Context context, IVideoViewBase parentView, Object adServiceHandler) {
		this.context = context;
		this.parentView = parentView;

		// Below API 14 the plain TVK_PlayerVideoView is used, otherwise the scroll variant; both
		// are made focusable and given focus.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			videoView = new TVK_PlayerVideoView(context, false, true);
			((TVK_PlayerVideoView) videoView).setFocusable(true);
			((TVK_PlayerVideoView) videoView).requestFocus();
		} else {
			videoView = new TVK_PlayerVideoView_Scroll(context);
			((TVK_PlayerVideoView_Scroll) videoView).setFocusable(true);
			((TVK_PlayerVideoView_Scroll) videoView).requestFocus();
		}

		// videoViewCallBack is unregistered again in resetAd before the view is removed.
		videoView.addViewCallBack(videoViewCallBack);
		// FILL_PARENT in both directions with centre gravity makes the ad surface cover the whole
		// parent.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;
		((ViewGroup) this.parentView).addView((View) videoView, lp);

		// init a thread to deal with message of mediaplayer.
		handlerThread = new HandlerThread("VideoMidAdImpl");
		// The thread must be started before getLooper, because HandlerThread.getLooper returns
		// null for a thread that is not alive.
		handlerThread.start();

		playerHandler = new PlayerHandler(handlerThread.getLooper());
		// 如果有videoView就用videoView的根布局的context,没有videoView就用上下文的context
		Context adContext = (this.context);
		
		if (this.videoView != null) {
			// The root view is reached through the view just added to parentView, so the AdView is
			// built with the context of the hierarchy it will be shown in.
			adContext = ((ViewGroup) videoView).getRootView().getContext();
		}

		adView = new AdView(adContext);

		adView.setAdListener(adListener);
		try {
			// The caller passes an untyped Object; if it is not an AdServiceHandler, the cast
			// throws, the error is logged and the AdView keeps no service handler.
			adView.setAdServieHandler((AdServiceHandler) adServiceHandler);
		} catch (Exception e) {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "setAdServerHandler, error,: " + e.toString());
		}

		/*
		 * 中插广告的倒计时角标
		 */
		if (PlayerInfo.isCountViewEnabled) {
			// Without a count view, countdown ticks go to callback.onAdCountdownStart instead.
			countView = new AdCountView(context);
		}
	}

	/*
	 * surface建立之后，根据之前的标志位决定开始播放还是续播
	 */
	static void dealOnSurfaceCreate(VideoMidAdImpl impl) {
		// Handles three cases. If the ad was prepared while there was no surface,
		// MidAdSurfaceReadyTask is posted and the countdown restarts. If the ad was cut off by
		// surface destruction, it is reloaded or reopened at startPosition. Otherwise nothing
		// happens.
		int playTime = 0;
		if (impl.openPlayerOnSurfaceCreate) {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "dealOnSurfaceCreate, NeedOpenPlayerOnCreated, doplay");
			// The flag is cleared before posting, so a second surface creation does not post the
			// task again.
			impl.openPlayerOnSurfaceCreate = false;
			impl.playerHandler.postDelayed(new MidAdSurfaceReadyTask(impl), 200L);
			impl.scheduleCountdown();
			return;
		}
		if (impl.continuePlayOnSurfaceCreate) {
			impl.continuePlayOnSurfaceCreate = false;
			if (PlayerInfo.isCountViewEnabled) {
				// A fresh count view is built for the continued play.
				impl.countView = new AdCountView(impl.context);
			}
			if (impl.needUrlOnContinue) {
				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "dealOnSurfaceCreate, ContinuePlay, need get url");
				// loadAd clears playPending, so playPending can only be set after the call
				// returns.
				impl.loadAd(impl.index, impl.videoInfo, impl.definition, impl.userInfo);
				impl.playPending = true;
				return;
			}
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
					"dealOnSurfaceCreate, ContinuePlay, need continue play, startPosition: " + impl.startPosition);
			// playPending makes the later PLAYER_PREPARED message take the full prepare path
			// (informAdPrepared, countdown, onMidAdPrepared) even for a later clip, instead of
			// starting the player straight away.
			impl.playPending = true;
			impl.state = AdState.AD_STATE_PREPARING;
			try {
				impl.createPlayer();
				if (impl.isSingleAd) {
					// The single ad reopens videoUrl, and a multi-clip ad reopens the clip at
					// adIndex; both resume at startPosition.
					impl.player.openPlayerByUrl(impl.videoUrl, null, 2, 99, impl.startPosition, 0L, false);
				} else {
					impl.player.openPlayerByUrl(impl.adList.get(impl.adIndex).getUrl(), null, 2, 6, impl.startPosition, 0L, false);
				}
			} catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"dealOnSurfaceCreate, ContinuePlay, exception happed " + e.toString());
				if (impl.adView != null) {
					// The played duration is read before informAdSkipped and resetAd, and is then
					// passed to onPlayMidAdError with code 2012.
					playTime = impl.adView.getAdPlayedDuration();
					impl.adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
				}
				impl.resetAd();
				if (impl.callback != null) {
					impl.callback.onPlayMidAdError(2012, playTime);
				}
			}
		} else {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "dealOnSurfaceCreate, ContinuePlay, do nothing");
		}
	}

	/**
	 * Opens a fresh player on videoUrl from position 0. It does nothing once the ad is DONE, and
	 * nothing while a surface re-creation is pending, because dealOnSurfaceCreate reopens the
	 * player in that case.
	 */
	static void doPlayForJointPlay(VideoMidAdImpl impl) {
		int playTime = 0;
		if (impl.state == AdState.AD_STATE_DONE) {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "doPlayForJointPlay, is closed");
			return;
		}
		if (impl.continuePlayOnSurfaceCreate) {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "doPlayForJointPlay, surface destory, don't play");
			return;
		}
		try {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "doPlayForJointPlay, Ad doPlay");
			impl.state = AdState.AD_STATE_PREPARING;
			// An empty or null URL is thrown into the shared failure path, which reports
			// PLAY_FAILED, resets the ad and calls onPlayMidAdError.
			if (TextUtils.isEmpty(impl.videoUrl)) {
				throw new Exception("url is NULL");
			}
			// If stop throws, the old reference is kept, but createPlayer overwrites it on the
			// next line anyway.
			if (impl.player != null) {
				try {
					impl.player.stop();
					impl.player = null;
				} catch (Exception e) {
					// 释放旧播放器失败时忽略
				}
			}
			impl.createPlayer();
			impl.player.openPlayerByUrl(impl.videoUrl, null, 2, 99, 0L, 0L, false);
		} catch (Exception e) {
			Logger.logException("MediaPlayerMgr", e);
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "doPlayForJointPlay, exception happed " + e.toString());
			if (impl.adView != null) {
				playTime = impl.adView.getAdPlayedDuration();
				impl.adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
			}
			impl.resetAd();
			if (impl.callback != null) {
				impl.callback.onPlayMidAdError(2012, playTime);
			}
		}
	}

	/**
	 * Opens the clip at adIndex from position 0. PlayerHandler's completion case calls it after
	 * incrementing adIndex, so it plays clip after clip.
	 */
	static void doPlayForSinglePlay(VideoMidAdImpl impl) {
		int playTime = 0;
		if (impl.state == AdState.AD_STATE_DONE) {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "doPlayForSinglePlay, is closed");
			return;
		}
		if (impl.continuePlayOnSurfaceCreate) {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "doPlayForSinglePlay, surface destory, don't play");
			return;
		}
		// With 3 clips, valid indices are 0 to 2; an index of 3 takes the error branch. With an
		// empty list the bound is -1, so even index 0 fails.
		if (impl.adList != null && impl.adIndex <= impl.adList.size() - 1) {
			try {
				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "doPlayForSinglePlay, Ad doPlay");
				impl.state = AdState.AD_STATE_PREPARING;
				if (TextUtils.isEmpty(impl.adList.get(impl.adIndex).getUrl())) {
					throw new Exception("url is NULL");
				}
				if (impl.player != null) {
					try {
						impl.player.stop();
						impl.player = null;
					} catch (Exception e) {
						// 释放旧播放器失败时忽略
					}
				}
				// 每次播放新的片子的时候，就要创建一个播放器
				impl.createPlayer();
				impl.player.openPlayerByUrl(impl.adList.get(impl.adIndex).getUrl(), null, 2, 6, 0L, 0L, false);
				// Success returns here, so the onPlayMidAdError call at the end runs only after one
				// of the two failure paths.
				return;
			} catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"doPlayForSinglePlay, exception happed " + e.toString());
				if (impl.adView != null) {
					playTime = impl.adView.getAdPlayedDuration();
					impl.adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
				}
				impl.resetAd();
			}
		} else {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "doPlayForSinglePlay, index error, cur:" + impl.adIndex);
			if (impl.adView != null) {
				playTime = impl.adView.getAdPlayedDuration();
				impl.adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
			}
			impl.resetAd();
		}
		if (impl.callback != null) {
			impl.callback.onPlayMidAdError(2012, playTime);
		}
	}

	// 200毫秒后执行一次倒计时
	final void scheduleCountdown() {
		playerHandler.postDelayed(countdownRunnable, 200L);
	}

	/*
	 * OnSurfaceCreate
	 */
	@Override
	public void onSurfaceCreate() {
		// Cleared first, so the countdown rescheduled below really decrements.
		surfaceDestroyed = false;
		// Acts only when a player exists and no continue-play is pending, since
		// dealOnSurfaceCreate handles the continue case by reopening the player.
		if (player != null && !continuePlayOnSurfaceCreate) {
			// If the countdown is over, only MidAdStartTask is posted; otherwise MidAdResumeTask
			// is posted and the countdown chain restarts.
			if (isCountdownFinished()) {
				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnSurfaceCreate, start mediaplayer directly");
				try {
					playerHandler.postDelayed(new MidAdStartTask(this), 200L);
				} catch (Exception e) {
					Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnSurfaceCreate, start exception");
				}
			}else{

				playerHandler.postDelayed(new MidAdResumeTask(this), 200L);

				scheduleCountdown();
			}
		}
	}

	/**
	 * Called on completion, error, skip and close, and closeVideo may call it twice. The null
	 * checks on videoView and handlerThread skip steps a previous call already finished when it
	 * ran on the main thread.
	 */
	final void resetAd() {
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "MidAd reset");

		if (cacheItems != null) {
			for (VideoAdUtils.PlayInfo playInfo : cacheItems) {
				// Proxy play of every cached clip is stopped. A data id that does not
				// parse becomes 0.
				ProxyRegistry.getProxyController().pauseTask(MediaUtils.parseInt(playInfo.getDataId(), 0));
			}
		}

		// View-hierarchy changes belong on the UI thread; calls from the player handler thread
		// take this branch and post MidAdViewRemover.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			MainThreadPoster.post(new MidAdViewRemover(this));
		} else if (videoView != null && ((View) videoView).getParent() != null) {
			// The callback is unregistered before teardown, so surface events raised while the
			// view is removed are not delivered to this instance.
			videoView.removeViewCallBack(videoViewCallBack);
			((ViewGroup) videoView).removeAllViews();
			((ViewGroup) ((View) videoView).getParent()).removeView((View) videoView);
			videoView = null;
		}
		// Setting DONE makes doPlayForJointPlay and doPlayForSinglePlay return at once if they run
		// later.
		state = AdState.AD_STATE_DONE;

		isAdShowing = false;

		if (handlerThread != null) {
			// When resetAd runs inside handleMessage, quitting the thread still lets the current
			// message finish. Later posts to playerHandler are dropped until loadAd builds a new
			// thread.
			handlerThread.quit();
			handlerThread = null;
		}
	}

	/*
	 * 创建mediaPlayer
	 */
	final void createPlayer() throws Exception {

		// The system player is chosen unless the cid's ad config asks for the self player and it
		// is available on this device. videoInfo must already be set by loadAd.
		if (!MediaPlayerConfig.getAdConfigByCid(videoInfo.getCid()).use_self_player || !PlayerInfo.isSelfPlayerAvailable(context)) {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "createPlayer, create system player");
			player = PlayerFactory.createPlayer(context, playerHandler, videoView);
		} else {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "createPlayer, create self player");
			player = PlayerFactory.createSelfPlayer(context, playerHandler, videoView);
		}

		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfigByCid(videoInfo.getCid());

		// The timeout is multiplied by 1000 for options 2 and 4, so a config value of 10 becomes
		// "10000"; the retry count goes to option 3 unscaled.
		player.setOption(2, String.valueOf(config.max_adplay_timeout * 1000));
		player.setOption(3, String.valueOf(config.max_adretry_times));
		player.setOption(4, String.valueOf(config.max_adplay_timeout * 1000));

		// When mid ads may not use hardware decoding, a self player is switched to software via
		// setForceSoftware; a system player is left as it is.
		if (MediaPlayerConfig.PlayerConfig.is_mid_ad_use_ha == false) {
			if (player instanceof SelfMediaPlayerAdapter) {
				((SelfMediaPlayerAdapter) player).setForceSoftware(true);
			}
		}

		if (isMuted) {
			player.setOutputMute(isMuted);
		}
	}


	////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// public 方法列举
	//
	////////////////////////////////////////////////////////////////////////////////////////////////////////


	@Override
	public int captureImage(int width, int height) throws IllegalAccessException {
		// state不处于playing的状态下，都不能抓图
		if (state != AdState.AD_STATE_PLAYING || player == null) {
			// Throws the unchecked IllegalStateException when not playing, whereas device and
			// capture failures throw the declared IllegalAccessException.
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "CaptureImageInTime, mediaplayer is not running");
			throw new IllegalStateException("ad mediaplayer is not running");
		}
		long atPositon = player.getCurrentPosition();

		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
				"CaptureImageInTime, width:" + width + " height:" + height + " position: " + atPositon);

		// A non-positive width or height means the native video size, and both values are
		// replaced: (0, 720) becomes the player's own width and height.
		if (width <= 0 || height <= 0) {
			width = player.getVideoWidth();
			height = player.getVideoHeight();
		}

		// The capture uses the URL of whatever is playing: videoUrl for a single ad, otherwise the
		// current clip.
		String url = isSingleAd ? videoUrl : adList.get(adIndex).getUrl();
		ImageCapture imageCapture = CaptureFactory.createImageCapture(context);
		if (imageCapture == null) {
			throw new IllegalAccessException("Device not support");
		}
		View currentDisplayView = (videoView != null) ? videoView.getCurrentDisplayView() : null;
		int rc = imageCapture.captureImageWithPosition(captureListener, currentDisplayView, url, 99, atPositon, width, height,
				MediaPlayerConfig.PlayerConfig.post_seek_search_range);

		// A negative result becomes an exception; any other value is returned unchanged.
		if (rc < 0) {
			throw new IllegalAccessException("Create capture image class failed");
		}
		return rc;
	}

	@Override
	public void startAd()
	{
		// From PREPARED this is the first start; from PLAYING with a player it resumes. Any other
		// state is logged and ignored.
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "startAd, mIsRequestPause: " + isRequestPaused);
		if (state == AdState.AD_STATE_PREPARED) {
			if (adView == null || player == null) {
				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "startAd, mAdView or mMediaPlayer is null");
				return;
			}
			// While a landing page is open the state stays PREPARED, so a later startAd can still
			// start the ad.
			if (adView.hasLandingView() == true) {
				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "startAd, have midPage, return");
				return;
			}

			// when start to play, cancel the playpending
			if (playPending) {
				playPending = false;
			}
			state = AdState.AD_STATE_PLAYING;

			isAdShowing = true;
			// attach to the view
			if (adView != null) {
				// The AdView overlay is attached to the render view; the black background is set
				// directly on the main thread, otherwise the change is posted as
				// MidAdBackgroundTask.
				if (videoView != null && videoView instanceof ViewGroup) {
					adView.attachTo((ViewGroup) videoView);
					if (Looper.myLooper() != Looper.getMainLooper()) {
						MainThreadPoster.post(new MidAdBackgroundTask(this));
					} else {
						((ViewGroup) videoView).setBackgroundColor(Color.BLACK);
					}
				} else {
					Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "Dispview is error");
				}
			}

			if (player == null) {
				return;
			}
			try {
				// With isRequestPaused set, the state still becomes PLAYING but the player is not
				// started.
				if (!isRequestPaused) {
					player.start();
				}
			} catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
			}

		}
		// 如果是处于播放的状态。就看下能不能resume了
		else if (state == AdState.AD_STATE_PLAYING && player != null) {

			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "resumeAd, mIsRequestPause:" + isRequestPaused);
			// A landing page blocks resuming; removeAdMidPage starts the player once the page is
			// closed.
			if (adView == null || adView.hasLandingView() == true) {
				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "resumeAd, have midPage, return");
				return;
			}

			try {
				if (!isRequestPaused) {
					player.start();
				}
			} catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
			}
		} else {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
					"resumeAd, state error or mediaPlayer is null, state: " + state);
			return;
		}

	}

	@Override
	public void loadAd(int index, TVK_PlayerVideoInfo videoInfo, String definition, TVK_UserInfo userInfo) {
		// Stored for dealOnSurfaceCreate, which calls loadAd again with these values after a
		// surface loss.
		this.index = index;
		this.videoInfo = videoInfo;
		this.definition = definition;
		this.userInfo = userInfo;

		// Flags left from a previous ad are cleared, so surface events do not act on stale work.
		openPlayerOnSurfaceCreate = false;
		continuePlayOnSurfaceCreate = false;
		loadPending = false;
		needUrlOnContinue = false;
		playPending = false;


		String vid = videoInfo.getVid();
		String cid = videoInfo.getCid();
		// When vid equals cid, the request gets an empty cid. The config lookup below still uses
		// the original cid: for vid "x" and cid "x", the request carries "" and the config is
		// fetched for "x".
		if ((vid != null) && vid.equals(cid)) {
			cid = "";
		}
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfigByCid(videoInfo.getCid());
		config.printAdConfig();

		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
				"loadMidAd, vid: " + vid + " cid: " + cid + ", index:" + index + ", uin: " + userInfo.getUin() + ", isVip: " + userInfo.isVip() + ", def: "
						+ definition);
		// 在请求cgi和下载vid信息的时候，都属于cgi阶段
		state = AdState.AD_STATE_CGIING;

		VideoAdUtils.applyAdConfig(videoInfo);
		// The config value is in seconds and becomes milliseconds: 5 gives 5000, which
		// CountdownTask brings to zero in 25 ticks of 200 ms.
		countdownTime = config.play_mid_ad_countdown_time * 1000;
		// create adRequest
		AdRequest request = new AdRequest(vid, cid, 4);
		request.setZCIndex(index);
		request.setUin(userInfo.getUin());
		String cookieLog;
		// With an access token the cookie is "openid=…;access_token=…;oauth_consumer_key=…;pf=…",
		// followed by ";" and the login cookie when there is one. Without a token it is the login
		// cookie alone.
		if (!TextUtils.isEmpty(userInfo.getAccessToken())) {
			cookieLog = "openid=" + userInfo.getOpenId() + ";" + "access_token=" + userInfo.getAccessToken() + ";" + "oauth_consumer_key="
					+ userInfo.getOauthConsumeKey() + ";" + "pf=" + userInfo.getPf();

			if (!TextUtils.isEmpty(userInfo.getLoginCookie())) {

				cookieLog += ";" + userInfo.getLoginCookie();
			}
		} else {
			cookieLog = userInfo.getLoginCookie();
		}
		request.setLoginCookie(cookieLog);
		request.setFmt(definition);
		request.setTypeId(videoInfo.getTypeID());
		request.setMid(VideoAdUtils.getMid(context));
		request.setSdtfrom(PlayerInfo.getSdtfrom());
		request.setPlatform(PlayerInfo.getPlatform());
		request.setOtherInfoMap(videoInfo.getAdRequestParamMap());
		request.setGuid(AppConfig.getGuid());

		// The real play mode is sent only when both ads and mid ads are enabled; otherwise the
		// mode is "CONTROL" and the live and cache settings are skipped.
		if (config.use_ad && config.mid_ad_on) {
			request.setPlayMode(TextUtils.isEmpty(videoInfo.getPlayMode()) ? "NORMAL" : videoInfo.getPlayMode());
			if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE == videoInfo.getPlayType()) {

				request.setLive(1);
			} else if (3 == videoInfo.getPlayType() || 4 == videoInfo.getPlayType()) {
				request.setCache(true);
				String unionId = vid + "." + definition;
				DownloadRecord retRecord = ProxyRegistry.getTaskStore().findTask(unionId);
				if (retRecord != null) {
					request.setVideoDura(retRecord.getDuration());
				}
			} else if ((null != ProxyRegistry.getTaskStore()) && ProxyRegistry.getTaskStore().putValue(videoInfo.getVid(), definition)) {
				request.setCache(true);
				String unionId = vid + "." + definition;
				DownloadRecord retRecord = ProxyRegistry.getTaskStore().findTask(unionId);
				if (retRecord != null) {
					request.setVideoDura(retRecord.getDuration());
				}
			}
		} else {
			request.setPlayMode("CONTROL");
		}
		// initialize vip status
		if (TextUtils.isEmpty(userInfo.getAccessToken()) && TextUtils.isEmpty(userInfo.getLoginCookie())) {
			request.setPu(0);
		} else if (userInfo.isVip()) {
			request.setPu(2);
		} else {
			request.setPu(1);
		}
		// The handler thread is quit by release() and resetAd(), so a load after either starts a
		// new one.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("VideoMidAdImpl");
			handlerThread.start();
			// The old handler is bound to the quit looper, so it is rebuilt together with the
			// thread.
			playerHandler = new PlayerHandler(handlerThread.getLooper());
		}
		// release drops the AdView, so a load after release builds a new one with the render
		// view's root context.
		if (adView == null) {
			Context adContext = context;
			if (videoView != null) {
				adContext = ((ViewGroup) videoView).getRootView().getContext();
			}
			adView = new AdView(adContext);
			adView.setAdListener(adListener);
		}
		adView.setAdListener(adListener);
		if(videoInfo.isMiniWindow()){
			adView.setMiniView(true);
		}else{
			adView.setMiniView(false);
		}
		
		adView.loadAd(request);

        // The request id is read after adView.loadAd has received the request.
        requestId=request.getRequestId();

	}

	@Override
	public void updateUserInfo(TVK_UserInfo userInfo) {
		this.userInfo = userInfo;
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
				"updateUserInfo, uin: " + userInfo.getUin() + ", vip: " + userInfo.isVip());
	}

	@Override
	public void setCallback(VideoMidAdListener listener) {
		callback = listener;
	}

	@Override
	public boolean setMuted(boolean bo) {
		// The flag outlives the current player and is applied by createPlayer; the method returns
		// true in every case.
		isMuted = bo;

		if (player != null) {
			player.setOutputMute(bo);
		}
		return true;
	}

	@Override
	public void pauseAd() {
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "pauseAd");
		// Only a PLAYING ad with a player is paused; isRequestPaused is not changed here.
		if (state != AdState.AD_STATE_PLAYING || player == null) {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "pauseAd, state error or mediaPlayer is null");
			return;
		}

		try {
			player.pause();
		} catch (Exception e) {
			Logger.logException("MediaPlayerMgr", e);
		}

	}


	@Override
	public void setMiniView(boolean isMiniView) {
		if(adView != null){
			adView.setMiniView(isMiniView);
		}
	}

	@Override
	public void resumeCountdown() {
		// When countdownTime is already at or below zero, only the pause flag is cleared and no
		// tick is scheduled.
		surfaceDestroyed = false;
		if (countdownTime > 0) {
			scheduleCountdown();
		}
	}

	@Override
	public void release() {
		// The listener is detached first, so callbacks from the old AdView stop reaching this
		// instance.
		if (adView != null) {
			adView.setAdListener(null);
			adView = null;
		}

		lastPosition = 0;
		callback = null;

		// The player and render view are not touched here; closeVideo, skipAd and resetAd stop and
		// remove them.
		if (handlerThread != null) {
			handlerThread.quit();
			handlerThread = null;
		}
	}



	@Override
	public void closeAdOnSurfaceDestroy() {
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "CloseAdVideoBySurfaceDestroy");
		try {
			// surface销毁时不reset广告，只暂停播放器
			surfaceDestroyed = true;

			if (player == null) {
				return;
			}
			player.pause();
		} catch (Exception e) {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "CloseAdVideoBySurfaceDestroy， pause exception:" + e.toString());
		}

	}

	@Override
	public void closeVideo() {
		// Synchronized on the instance. DONE is set before anything else, so doPlay helpers that
		// run later bail out.
		synchronized (VideoMidAdImpl.this) {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "CloseVideo");
			if (state != AdState.AD_STATE_DONE && state != AdState.AD_STATE_NONE) {
				state = AdState.AD_STATE_DONE;
				if (adView != null) {
					// Reported as USER_RETURN, unlike skipAd's USER_SKIP.
					adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
				}
				if (countView != null && PlayerInfo.isCountViewEnabled){
					countView.close();
				}
				if (player == null) {
					Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "CloseAd, mMediaPlayer is null");
				} else {
					try {
						// If stop throws, resetAd runs here and again below.
						player.stop();

						player = null;

					} catch (Exception e) {
						Logger.logException("MediaPlayerMgr", e);
						resetAd();
					}

				}
			}
			// resetAd runs even when the state was NONE or DONE, which still detaches the view and
			// quits the thread.
			resetAd();
		}
	}

	@Override
	public void skipAd() {
		Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "SkipAd ");
		// Unlike closeVideo, this is not synchronized and closes the count view without checking
		// isCountViewEnabled.
		if (state != AdState.AD_STATE_DONE && state != AdState.AD_STATE_NONE) {
			state = AdState.AD_STATE_DONE;
			if (adView != null) {
				adView.informAdSkipped(AdView.SkipCause.USER_SKIP);
			}
			if (countView != null){
				countView.close();
			}

			if (player == null) {
				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "SkipAd, mMediaPlayer is null");
			} else {
				try {
					player.stop();

					player = null;
				} catch (Exception e) {
					Logger.logException("MediaPlayerMgr", e);
				}

			}
		}
		resetAd();
	}

	@Override
	public boolean isAdMidPagePresent() {
		if (null == adView) {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "Ad IsAdMidPagePresent adview is null");
			return false;
		} else {
			return adView.hasLandingView();
		}
	}

	@Override
	public void removeAdMidPage() {
		if (null == adView) {
			Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "Ad RemoveAdMidPage adview is null");
			return;
		}

		// Closing the landing page restarts the player; this is where playback continues after
		// startAd returned early because a page was open.
		if (adView.hasLandingView()) {
			adView.closeLandingView();
			try {
				if (null != player) {
					player.start();
				}
			} catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
			}
		}
	}

	@Override
	public boolean isPlayPending() {
		return playPending;
	}

	@Override
	public boolean isPlayerPaused() {
		if (player == null) {
			return false;
		}
		return player.isPaused();

	}

	@Override
	public boolean isPlayerPlaying() {
		if (player == null) {
			return false;
		}
		return player.isPlaying();
	}

	@Override
	public boolean isCountdownFinished() {

		// An unset countdown of 0 also counts as finished, as does a negative value left by the
		// last 200 ms tick.
		return countdownTime <= 0;

	}

	@Override
	public long getLastPosition() {
		return lastPosition;
	}

	@Override
	public long getPlayPosition() {
		// A single ad reports the player position, or 0 with no player.
		if (isSingleAd) {
			return player != null ? player.getCurrentPosition() : 0;
		}

		int duration = 0;
		// Durations of the finished clips are added to the current position: clips of 5000 and
		// 7000 with adIndex 2 and a position of 1200 give 13200.
		for (int i = 0; i < adIndex; ++i) {
			duration += adList.get(i).getDuration();
		}

		if (player != null) {
			duration += (int) player.getCurrentPosition();
		}

		return duration;
	}

	@Override
	public boolean isWarnerAd() {
		if (adView != null) {
			return adView.isWarnerVideo();
		}
		return false;
	}


	//////////////////////////////////////////////////////////////////
	//
	//		内部类
	//
	/////////////////////////////////////////////////////////////////


	/**
	 * The State.
	 */
	public enum AdState {
		
		/** 未开始播放广告. */
		AD_STATE_NONE,
		
		/** 正在处理广告网络请求. */
		AD_STATE_CGIING,
		
		/** 广告网络请求处理成功. */
		AD_STATE_CGIED,
		
		/** 广告资源准备过程中. */
		AD_STATE_PREPARING,
		
		/** 广告资源准备完毕. */
		AD_STATE_PREPARED,
		
		/** 广告播放状态. */
		AD_STATE_PLAYING,
		
		/** 广告播放完成. */
		AD_STATE_DONE,
	}

	
	// 处理广告播放器发来的消息
	@SuppressLint("HandlerLeak")
	private class PlayerHandler extends Handler {
		public PlayerHandler(Looper Looper) {
			super(Looper);
		}

		/** handle the message passed from mediaplayer. */
		@Override
		public void handleMessage(final Message msg) {
			// Runs on handlerThread. msg.what is the player's event code, and error codes are
			// forwarded as-is to onPlayMidAdError.
			switch (msg.what) {
			// play complete
			case 0: {

				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Ad PLAYER_COMPLETE arrives: " + msg.what);
				int playTime = 0;
				// 如果单片广告直接就可以关闭，通知播控，播放结束了。
				if (isSingleAd) {
					if (adView != null) {
						playTime = adView.getAdPlayedDuration();
						adView.informAdFinished();
					}

					// resetAd runs before the completion callback, so the listener sees the ad
					// already DONE.
					resetAd();
					if (callback != null) {
						callback.onMidAdCompletion(playTime);
					}
				} else {
					// 多片广告，更新index，全部播放完才通知播控，否则播放下一片
					++adIndex;
					// With 3 clips, completing the clip at index 2 makes adIndex 3, which equals
					// the size, so the ad finishes; smaller indices play the next clip.
					if (adIndex != adList.size()) {
						doPlayForSinglePlay(VideoMidAdImpl.this);
						return;
					}
					if (adView != null) {
						playTime = adView.getAdPlayedDuration();
						adView.informAdFinished();
					}

					resetAd();

					if (callback != null) {
						callback.onMidAdCompletion(playTime);
					}
				}

				break;
			}
			// player seek completed
			case 1: {

				Logger.logFormat("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what,
						new Object[0]);
				break;
			}
			// player is prepared
			case 2: {

				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Ad PLAYER_PREPARED arrives: " + msg.what);
				// Without an AdView the message is dropped and the state stays PREPARING.
				if (adView == null) {
					Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "Ad PLAYER_PREPARED  adView is NULL");
					return;
				}

				//当是单一片广告的时候，表示广告片已经准备完毕，可以播放广告片了
				if (isSingleAd) {
					adView.informAdPrepared();

					// The countdown is shown only when time remains, and never as less than 1000:
					// 600 remaining shows 1000, 4800 shows 4800.
					if (countdownTime > 0) {
						playPending = false;
						// 插入角标 
						if (countView != null && PlayerInfo.isCountViewEnabled){
							countView.setCountDown(countdownTime < 1000 ? 1000 : (int) countdownTime);
							if(parentView instanceof ViewGroup)
							countView.attachTo((ViewGroup)parentView);
							
						}else if (callback != null) {
							callback.onAdCountdownStart(countdownTime < 1000 ? 1000 : (int) countdownTime);
						}
					}

					// PREPARED is the state startAd waits for.
					state = AdState.AD_STATE_PREPARED;

					// With no callback, the ad just stays PREPARED: no surface flag is set and no
					// countdown is scheduled.
					if (callback != null) {
						// surface还没准备好，等surface建立后再播放
						if (videoView != null && !videoView.isSurfaceReady()) {
							Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
									"Ad PLAYER_PREPARED, surface not ready: ");

							// onMidAdPrepared is not called on this path; dealOnSurfaceCreate
							// posts MidAdSurfaceReadyTask and the countdown once the surface
							// exists.
							openPlayerOnSurfaceCreate = true;
						} else {

							callback.onMidAdPrepared(countdownTime, lastPosition);

							scheduleCountdown();
						}

					}
				}
				
				else {
					// 不是第一片时直接开始播放
					if (adIndex != 0&&!playPending) {
						if (player != null) {
							try {
								player.start();
								// PLAYING is set only after start succeeds; a failure reports
								// PLAY_FAILED and resets.
								state = AdState.AD_STATE_PLAYING;

							} catch (Exception e) {
								Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "Ad start exception! " + e.toString());
								int adplayTime = 0;
								if (adView != null) {
									adplayTime = adView.getAdPlayedDuration();
									adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
								}
								resetAd();
								if (callback != null) {
									callback.onPlayMidAdError(2012, adplayTime);
								}
							}
						}
						return;
					}
					
					adView.informAdPrepared();

					if (countdownTime > 0) {
						playPending = false;
						// 插入角标 
						if (countView != null && PlayerInfo.isCountViewEnabled){
							countView.setCountDown(countdownTime < 1000 ? 1000 : (int) countdownTime);
							if(parentView instanceof ViewGroup)
							countView.attachTo((ViewGroup)parentView);
							
						}else if (callback != null) {
							callback.onAdCountdownStart(countdownTime < 1000 ? 1000 : (int) countdownTime);
						}
					}

					state = AdState.AD_STATE_PREPARED;
					
					if (callback != null) {
						if (videoView != null && !videoView.isSurfaceReady()) {
							Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
									"Ad PLAYER_PREPARED, surface not ready: ");

							openPlayerOnSurfaceCreate = true;
						} else {

							callback.onMidAdPrepared(countdownTime, lastPosition);

							scheduleCountdown();
						}
					}
				}

				break;
			}
			// player size change
			case 3: {

				Logger.logFormat("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Ad PLAYER_SIZE_CHANGE arrives: " + msg.what,
						new Object[0]);
				break;
			}
			// player base permission timeout
			case 4: {

				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
				break;
			}
			// player info
			case 20:
			case 21:
			case 22:
			case 23: {

				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Ad Info arrives: " + msg.what);
				break;
			}
			// no more data
			case 26: {

				Logger.logFormat("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Ad PLAYER_INFO_NOMORE_DATA arrive, ", new Object[0]);
				break;
			}
			// errors
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1006:
			case 1007:
			case 1008:
			case 1009:
			case 1010:
			case 1011:
			case 1012:
			case 1013:
			case 2000:
			case 2001:
			case 2005:
			case 2006:
			case 2007:
			case 2011:
			case 2012:
			case 2013:
			case 2041:
			case 2042: {

				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "Ad Err arrives: " + msg.what);

				if (adView == null) {
					Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "Ad Err arrives: " + msg.what
							+ ", adView is null");
					resetAd();
					if (callback != null) {
						// The player reports its error code as the message's what.
						int errCode = msg.what;
						callback.onPlayMidAdError(errCode, 0);
					}
					break;
				}

				// The played duration is read before informAdSkipped and resetAd.
				int adplayTime = adView.getAdPlayedDuration();

				// 卡顿类错误按PLAY_STUCK上报
				if (2042 == msg.what
						|| 2041 == msg.what
						|| 1011 == msg.what
						|| 1010 == msg.what
						|| 1009 == msg.what) {
					adView.informAdSkipped(AdView.SkipCause.PLAY_STUCK);
				} else {
					adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
				}
				resetAd();

				if (callback != null) {
					int errCode = msg.what;
					callback.onPlayMidAdError(errCode, adplayTime);
				}

				break;
			}
			// other
			default:
				Logger.log("VideoMidAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Ad other msg arrives: " + msg.what);
				break;
			}
		}
	};

	// 处理播放器消息的线程
	private HandlerThread handlerThread = null;
	

	//每200毫秒减一次倒计时
	
	private class CountdownTask implements Runnable {
		/**
		 * The task reposts itself only from the final else, so either guard below ends the chain.
		 * Ticking restarts only through a new scheduleCountdown from onSurfaceCreate,
		 * resumeCountdown, dealOnSurfaceCreate or the prepared message.
		 */
		@Override
		public void run() {
			// 等待surface重建后续播时不倒计时
			if (continuePlayOnSurfaceCreate) {
				return;
			}
			// 假如surfaceview已经被销毁掉了，就暂停计时
			if (surfaceDestroyed){
				return;
			}
			
			// The decrement equals the repost delay, so countdownTime tracks wall-clock
			// milliseconds: 1000 reaches 0 after five ticks.
			countdownTime -= 200;

			// A value that is not a multiple of 200 overshoots, for example 300 then 100 then
			// -100; the close and completion still happen once, because no further tick is posted.
			if (countdownTime <= 0) {
				if (countView != null && PlayerInfo.isCountViewEnabled){	
					countView.close();
				}
				if (callback != null) {
					callback.onAdCountdownCompleted();
				}
			} else {
				if (countView != null && PlayerInfo.isCountViewEnabled){
					// The same 1000 ms floor applies here, so the last second keeps showing 1000
					// until completion.
					countView.setCountDown(countdownTime < 1000 ? 1000 : (int) countdownTime);
				} else if (callback != null) {
					callback.onAdCountdownStart(countdownTime < 1000 ? 1000 : (int) countdownTime);
				}
				scheduleCountdown();
			}
		}
	}

	// 倒计时任务
	private Runnable countdownRunnable = new CountdownTask();

}
