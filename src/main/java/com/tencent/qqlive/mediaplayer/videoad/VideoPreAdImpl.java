/*
 * Runs a pre-roll ad from request to finish. loadPreAd sends an AdRequest through the AdView, and
 * the AdListener callbacks (onReceiveAd, onReceiveAdSelector, onFailed and others) move the
 * `state` machine on. Received items are played through a freshly built IPlayerBase, either as one
 * joint URL or segment by segment using currentIndex. Player events arrive on a private
 * HandlerThread and are handled by PlayerEventHandler, which advances segments and reports to the
 * VideoPreAdListener. Surface loss stops the player and keeps its position, and onSurfaceCreated
 * reopens or re-requests from there. Every finishing path runs resetAdState, and several entry
 * points lock on this instance to share the flags safely.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.service.AdService;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.a.DownloadRecord;
import com.tencent.httpproxy.b.InitListener;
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
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * One object both drives the ad for the player side and receives the ad view's callbacks, so every
 * callback mutates the same fields as the public calls.
 */
public class VideoPreAdImpl implements VideoPreAd, AdListener {
	private static final String TAG = "VideoPreAdImpl.java";
	private static final String MGR_TAG = "MediaPlayerMgr";

	/**
	 * Index into adItems of the segment now playing in single (non-joint) mode; PLAYER_COMPLETE
	 * increments it and resetAdState sets it back to 0.
	 */
	private int currentIndex = 0;
	/**
	 * Sum of the received items' durations, computed in onAdItemsReceived and used by the
	 * remaining-time and position getters and the prepared callbacks; release sets it back to 0.
	 */
	long adTotalDuration = 0;

	/**
	 * Its looper runs PlayerEventHandler, and every player is created with that handler, so player
	 * events are handled on this thread; resetAdState and release quit it and loadPreAd starts a
	 * new one when it is null.
	 */
	private HandlerThread handlerThread = null;
	private PlayerEventHandler handler;
	private Context context;

	VideoPreAdListener adListener;
	private IVideoViewBase videoView;
	private IPlayerBase player;
	/**
	 * Created in the constructor and again in loadPreAd when release has nulled it.
	 */
	private AdView adView;
	
	private TVK_PlayerVideoInfo playerVideoInfo;
	private String definition;
	private TVK_UserInfo userInfo;
	
	/**
	 * Clip URL used in joint play; built from all items, optionally with play info from the local
	 * proxy.
	 */
	private String adUrl;
	/**
	 * Per-segment clips for single play, indexed by currentIndex.
	 */
	private List<VideoAdUtils.ClipInfo> adItems;
	/**
	 * Play info returned by the local proxy; resetAdState pauses the proxy task of each entry.
	 */
	private ArrayList<VideoAdUtils.PlayInfo> cacheItems;
	
	/**
	 * Captured in closeBySurfaceDestroy only while PLAYING, then used as the start position when
	 * onSurfaceCreated reopens the player.
	 */
	private long lastPlayPosition;
	/**
	 * Starts true and is recomputed from config and device support for each received ad in
	 * onAdItemsReceived.
	 */
	private boolean isJointPlay=true;
	
	/**
	 * Set while the ad is being reopened after the surface came back; it lets PLAYER_PREPARED for
	 * a later segment take the prepared path, and startAd or loadPreAd clear it.
	 */
	private boolean isContinuePlay = false;
	/**
	 * This ensures onAdDownloadDone is sent once per ad, and it also suppresses the onAdPrepared
	 * posted when every file is local.
	 */
	boolean notifiedNoMoreData = false;
	/**
	 * Set when the player prepared before the surface was ready; onSurfaceCreated then posts
	 * onAdPrepared instead.
	 */
	private boolean needPlayOnSurfaceCreated = false;
	private boolean surfaceDestroyed = false;
	/**
	 * Set when the surface went away during the ad request, so onSurfaceCreated issues the request
	 * again.
	 */
	private boolean needContinueAfterSurface = false;
	/**
	 * Set when startAd begins playback and cleared by resetAdState; canPlayVideo returns its
	 * inverse.
	 */
	private boolean adPlaying = false;
	private boolean hasAdError = false;
	private boolean adSelectorShown = false;
	/**
	 * Kept so configurePlayer can apply it to each newly created player.
	 */
	private boolean muted = false;
	/**
	 * Set by onPauseAdApplied and cleared by onResumeAdApplied; every start path checks it before
	 * calling player.start.
	 */
	private boolean requestPaused = false;
	/**
	 * Set by pauseAd while a later single-play segment is still preparing, consumed by
	 * PLAYER_PREPARED, and cleared by resetAdState or startAd.
	 */
	private boolean pausePending=false;
	
	private String requestId;
	/**
	 * The request path runs NONE, CGIING, then either ADSELECT_RECEIVED and ADSELECTING or
	 * straight to RECEIVED_ADURL, then PREPARING, PREPARED, PLAYING and DONE; resetAdState always
	 * lands on DONE.
	 */
	public static enum AdState {
		AD_STATE_NONE, // 初始状态
		AD_STATE_CGIING, // 正在获取广告信息
		AD_STATE_ADSELECT_RECEIVED, // 收到广告选择通知
		AD_STATE_ADSELECTING, // 正在广告选择
		AD_STATE_RECEIVED_ADURL, // 收到广告URL
		AD_STATE_PREPARING, // 正在准备广告媒体播放器
		AD_STATE_PREPARED, // 广告媒体播放器准备好
		AD_STATE_PLAYING, // 广告媒体播放器正在播放
		AD_STATE_DONE, // 结束
	}

	private AdState state = AdState.AD_STATE_NONE;

	/**
	 * Both callbacks get this instance so proxy and capture results can reach the ad's state.
	 */
	InitListener proxyListener = new PreAdDownloadCallback(this);
	ImageCapture.CaptureCallback captureListener = new PreAdCaptureCallback(this);

	/**
	 * The handler thread is started first so the handler exists before any player can be made.
	 * When a view is given it is cast to ViewGroup, so it must be one, and the AdView takes the
	 * root view's context. A server handler that is not an AdServiceHandler fails the cast, which
	 * is logged and leaves none set.
	 */
	public VideoPreAdImpl(Context ctx, IVideoViewBase view, Object adServerHandler) {
		context = ctx;
		videoView = view;
		handlerThread = new HandlerThread("VideoPostrollAdImpl");
		handlerThread.start();
		handler = new PlayerEventHandler(handlerThread.getLooper());

		Context activity = this.context;
		if (videoView != null) {
			activity = ((ViewGroup) videoView).getRootView().getContext();
		}

		adView = new AdView(activity);
		adView.setAdListener(this);
		try {
			adView.setAdServieHandler((AdServiceHandler) adServerHandler);
		} catch (Exception e) {
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "setAdServerHandler, error,: " + e.toString());
		}
		currentIndex = 0;
		adSelectorShown = false;
	}

	/**
	 * Resets the surface flags, builds the request from video, definition and user data, and
	 * starts adView.loadAd; the outcome returns through onReceiveAd, onReceiveAdSelector or
	 * onFailed. state is CGIING before the load so a surface loss meanwhile is remembered.
	 */
	@Override
	public void loadPreAd(TVK_PlayerVideoInfo pInfo, String def, TVK_UserInfo uInfo) {
		// resetAdState and release quit the thread and null it, so a second load needs a new
		// thread and handler.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("VideoPostrollAdImpl");
			handlerThread.start();
			handler = new PlayerEventHandler(handlerThread.getLooper());
		}
		playerVideoInfo = pInfo;
		definition = def;
		userInfo = uInfo;

		needPlayOnSurfaceCreated = false;
		surfaceDestroyed = false;
		needContinueAfterSurface = false;
		isContinuePlay = false;
		String vid = playerVideoInfo.getVid();
		String cid = playerVideoInfo.getCid();
		// A cid equal to the vid is sent as empty, e.g. vid "abc" with cid "abc" sends cid "". The
		// config lookup below still uses the unchanged cid.
		if (vid != null && vid.equals(cid)) {
			cid = "";
		}
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid());
		config.printAdConfig();
		// Written into the config object returned for this cid on every load.
		config.get_ad_timeout = 20;

		Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "loadpreAd, vid: " + vid + " cid: " + cid + ", uin: " + userInfo.getUin() + ", isVip: " + userInfo.isVip() + ", def: " + def);
		state = AdState.AD_STATE_CGIING;
		VideoAdUtils.applyAdConfig(playerVideoInfo);

		AdRequest request = new AdRequest(vid, cid, 1);
		request.setUin(userInfo.getUin());

		// With an access token the cookie is openid, access_token, oauth_consumer_key and pf
		// joined by ";", with any login cookie appended; otherwise the login cookie alone is sent.
		if (!TextUtils.isEmpty(userInfo.getAccessToken())) {
			String cookie = "openid=" + userInfo.getOpenId() + ";access_token=" + userInfo.getAccessToken() + ";oauth_consumer_key="
					+ userInfo.getOauthConsumeKey() + ";pf=" + userInfo.getPf();
			if (!TextUtils.isEmpty(userInfo.getLoginCookie())) {
				cookie += ";" + userInfo.getLoginCookie();
			}
			request.setLoginCookie(cookie);
		} else {
			request.setLoginCookie(userInfo.getLoginCookie());
		}

		request.setFmt(def);
		request.setTypeId(playerVideoInfo.getTypeID());
		request.setMid(VideoAdUtils.getMid(context));
		request.setSdtfrom(PlayerInfo.getSdtfrom());
		request.setPlatform(PlayerInfo.getPlatform());
		request.setOtherInfoMap(playerVideoInfo.getAdRequestParamMap());
		request.setGuid(AppConfig.getGuid());

		// Both pre_ad_on and use_ad must be true; otherwise the play mode is "CONTROL" and no live
		// or cache fields are set.
		if (config.pre_ad_on && config.use_ad) {
			if (!TextUtils.isEmpty(playerVideoInfo.getPlayMode())) {
				request.setPlayMode(playerVideoInfo.getPlayMode());
			} else {
				request.setPlayMode("NORMAL");
			}

			// Live sets live to 1. Play types 3 and 4 always mark the request as cached and attach
			// the duration of the download task keyed "vid.def", e.g. "abc.hd". Other types do the
			// same only when the task store exists and putValue returns true.
			if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE == playerVideoInfo.getPlayType()) {
				request.setLive(1);
			} else if (3 == playerVideoInfo.getPlayType()||4 == playerVideoInfo.getPlayType()) {
				request.setCache(true);
				 String taskKey = vid + "." + def;
				 DownloadRecord record = ProxyRegistry.getTaskStore().findTask(taskKey);
				 if(null != record) {
					 request.setVideoDura(record.getDuration());
				 }
			} else if (null != ProxyRegistry.getTaskStore()) {
				if (ProxyRegistry.getTaskStore().putValue(playerVideoInfo.getVid(), def)) {
					request.setCache(true);
					String taskKey = vid + "." + def;
					DownloadRecord record = ProxyRegistry.getTaskStore().findTask(taskKey);
					if(null != record) {
						 request.setVideoDura(record.getDuration());
					}
				}
			}
		} else {
			request.setPlayMode("CONTROL");
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "loadpreAd, config closed");
		}

		// Neither token nor cookie gives pu 0, a VIP user gives 2, and any other user gives 1.
		if (TextUtils.isEmpty(userInfo.getAccessToken()) && TextUtils.isEmpty(userInfo.getLoginCookie())) {
			request.setPu(0);
		} else if (userInfo.isVip()) {
			request.setPu(2);
		} else {
			request.setPu(1);
		}

		// release nulls adView, so a load after release rebuilds it the same way as the
		// constructor.
		if (adView == null) {
			Context activity = this.context;
			if (videoView != null) {
				activity = ((ViewGroup) videoView).getRootView().getContext();
			}

			adView = new AdView(activity);
			adView.setAdListener(this);
			
		}
		// Set again each time because release clears the listener on the view.
		adView.setAdListener(this);
		if(playerVideoInfo.isMiniWindow()){
			adView.setMiniView(true);
		}else {
			adView.setMiniView(false);
		}
		adView.loadAd(request);
		// Kept for getRequestId, which returns "NONE" while this is empty.
		requestId=request.getRequestId();
	}

	@Override
	public void updateUserInfo(TVK_UserInfo uInfo) {
		userInfo = uInfo;
		Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "updateUserInfo, uin: " + uInfo.getUin() + ", vip: " + uInfo.isVip());
	}

	@Override
	public void setAdListener(VideoPreAdListener l) {
		adListener = l;
	}

	@Override
	public void setVideoView(IVideoViewBase view) {
		videoView = view;
	}

	@Override
	public void startAd() {
		if (adView == null) {
			Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "startAd, mAdView or mMediaPlayer is null, state: " + state);
			return;
		}

		Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "startAd, mIsRequestPause: " + requestPaused);
		if (AdState.AD_STATE_PREPARED == state) {
			// With a landing page open nothing changes and state stays PREPARED, so a later call
			// can still start.
			if (adView.hasLandingView()) {
				Logger.log(TAG, 0, Logger.LEVEL_WARN, MGR_TAG, "startAd, have midPage, return");
				return;
			}

			if (adView != null) {
				if (videoView != null && videoView instanceof ViewGroup) {
					adView.attachTo((ViewGroup) videoView);
				} else {
					Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "Dispview is error");
				}
			}

			if (isContinuePlay) {
				isContinuePlay = false;
			}

			// state becomes PLAYING even when an ad pause is in force, so onResumeAdApplied can
			// start the player later.
			state = AdState.AD_STATE_PLAYING;
			adPlaying = true;
			try {
				if (!requestPaused) {
					player.start();
				}
			} catch (Exception e) {
				Logger.logException(MGR_TAG, e);
			}
		} else if (state == AdState.AD_STATE_ADSELECT_RECEIVED) {
			if (adView == null) {
				return;
			}

			// state moves to ADSELECTING before the view check, so an unusable view still leaves
			// the selector state set.
			state = AdState.AD_STATE_ADSELECTING;
			if (videoView == null || !(videoView instanceof ViewGroup)) {
				Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "onReceiveAdSelector, Dispview is error");
				return;
			}

			adView.attachTo((ViewGroup) videoView);
		} else {
			// a later segment is still preparing: drop the pause that was deferred for it
			if (false==isJointPlay&&AdState.AD_STATE_PREPARING==state&&false==surfaceDestroyed&&currentIndex>=1) {
				pausePending=false;
			}
			
			// Resuming needs a player in PLAYING; other states only log.
			if (state != AdState.AD_STATE_PLAYING || player == null) {
				Logger.log(TAG, 0, Logger.LEVEL_WARN, MGR_TAG, "resumeAd, state error or mediaPlayer is null, state: " + state);
				return;
			}
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "resumeAd, mIsRequestPause:" + requestPaused);
			if (adView == null || adView.hasLandingView()) {
				Logger.log(TAG, 0, Logger.LEVEL_WARN, MGR_TAG, "resumeAd, have midPage, return");
				return;
			}

			try {
				if (!requestPaused) {
					player.start();
				}
			} catch (Exception e) {
				Logger.logException(MGR_TAG, e);
			}
		}
	}

	@Override
	public synchronized void pauseAd() {
		if (false == isJointPlay&&AdState.AD_STATE_PREPARING == state&&false==surfaceDestroyed&&currentIndex>=1) {
			pausePending=true;
		} else if (state != AdState.AD_STATE_PLAYING || player == null) {
			Logger.log(TAG, 0, Logger.LEVEL_WARN, MGR_TAG, "pauseAd, state error or mediaPlayer is null");
			return;
		}else {
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "pauseAd");
			try {
				player.pause();
			} catch (Exception e) {
				Logger.logException(MGR_TAG, e);
			}
		}
	}

	@Override
	public boolean setMuted(boolean bMuted) {
		muted = bMuted;
		if (player != null) {
			player.setOutputMute(bMuted);
		}
		return true;
	}

	@Override
	public void release() {
		if (adView != null) {
			adView.setAdListener(null);
			adView = null;
		}
		adTotalDuration = 0;

		adListener = null;
		if (handlerThread != null) {
			handlerThread.quit();
			handlerThread = null;
		}
	}

	@Override
	public void setMiniWindow(boolean miniwindow){
		if(null != adView)
		adView.setMiniView(miniwindow);
	}
	
	@Override
	public void closeBySurfaceDestroy() {
		Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "CloseAdVideoBySurfaceDestroy");
		surfaceDestroyed = true;

		if (state == AdState.AD_STATE_CGIING) {
			needContinueAfterSurface = true;
		} else if (state == AdState.AD_STATE_ADSELECTING) {
			if (adView == null) {
				return;
			}

			adView.informAppStatus(1);
		} else if (state == AdState.AD_STATE_ADSELECT_RECEIVED) {
			return;
		} else {
			try {
				// The position is read only in PLAYING; in other states the earlier saved value
				// stays.
				if (state == AdState.AD_STATE_PLAYING) {
					lastPlayPosition = player.getCurrentPosition();
				}

				Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "CloseAdVideoBySurfaceDestroy， mLastPlayPosition: " + lastPlayPosition);
				if (player == null) {
					return;
				}
				// surfaceDestroyed is already true, so pauseAd pauses only a playing player here
				// and never sets pausePending.
				this.pauseAd();
				player.stop();
				player = null;
			} catch (Exception e) {
				Logger.logException(MGR_TAG, e);
			}
		}
	}

	@Override
	public void closeVideo() {
		synchronized (this) {
			try {
				Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "CloseVideo");
				if (state != AdState.AD_STATE_DONE && state != AdState.AD_STATE_NONE) {
					state = AdState.AD_STATE_DONE;

					if (adView != null) {
						adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
					}

					if (player == null) {
						Logger.log(TAG, 0, Logger.LEVEL_WARN, MGR_TAG, "CloseAd, mMediaPlayer is null");
					} else {
						try {
							// A failed pause is ignored so that stop is still tried.
							player.pause();
						} catch (Exception e) {

						}

						try {
							player.stop();
							player = null;
						} catch (Exception e) {
							Logger.logException(MGR_TAG, e);
						}
					}
				}

				resetAdState();
			} catch (Exception e) {
				Logger.logException(MGR_TAG, e);
			}
		}
	}

	@Override
	public boolean isAdMidPagePresent() {
		if (adView == null) {
			Logger.log(TAG, 0, Logger.LEVEL_WARN, MGR_TAG, "Ad IsAdMidPagePresent adview is null");
			return false;
		}

		return adView.hasLandingView();
	}

	@Override
	public void removeAdMidPage() {
		if (adView == null) {
			Logger.log(TAG, 0, Logger.LEVEL_WARN, MGR_TAG, "Ad RemoveAdMidPage adview is null");
			return;
		}

		if (adView.hasLandingView()) {
			adView.closeLandingView();
			try {
				if (player != null) {
					player.start();
				}
			} catch (Exception e) {
				Logger.logException(MGR_TAG, e);
			}
		}
	}

	@Override
	public int captureImage(int width, int height) throws IllegalAccessException {
		if (state != AdState.AD_STATE_PLAYING || player == null) {
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "CaptureImageInTime, mediaplayer is not running");
			throw new IllegalStateException("ad mediaplayer is not running");
		}

		long position = player.getCurrentPosition();
		Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "CaptureImageInTime, width:" + width + " height:" + height + " position: " + position);
		if (width <= 0 || height <= 0) {
			width = player.getVideoWidth();
			height = player.getVideoHeight();
		}

		String videoUrl = adUrl;
		if (false==isJointPlay) {
			videoUrl = adItems.get(currentIndex).getUrl();
		}
		ImageCapture capture = CaptureFactory.createImageCapture(context);
		if (null == capture) {
			throw new IllegalAccessException("Device not support");
		}

		View parent = null;
		if (null != videoView) {
			parent = videoView.getCurrentDisplayView();
		}

		int ret = 0;
		int searchDuration = MediaPlayerConfig.PlayerConfig.post_seek_search_range;
		ret = capture.captureImageWithPosition(captureListener, parent, videoUrl, 99, position, width, height, searchDuration);
		if (ret < 0) {
			throw new IllegalAccessException("Create capture image class failed");
		}

		return ret;
	}

	@Override
	public synchronized void skipAd() {
		Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "SkipAd ");
		if (state != AdState.AD_STATE_DONE && state != AdState.AD_STATE_NONE) {
			state = AdState.AD_STATE_DONE;
			if (adView != null) {
				adView.informAdSkipped(AdView.SkipCause.USER_SKIP);
			}

			if (player == null) {
				Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "SkipAd, mMediaPlayer is null");
			} else {
				try {
					player.stop();
					player = null;
				} catch (Exception e) {
					Logger.logException(MGR_TAG, e);
				}
			}
		}

		resetAdState();
	}

	@Override
	public boolean isAdSelectorShown() {
		return adSelectorShown;
	}

	@Override
	public long getAdDuration() {
		return adTotalDuration;
	}

	@Override
	public boolean isWarnerVideo() {
		if (adView != null) {
			return adView.isWarnerVideo();
		}

		return false;
	}

	@Override
	public boolean isContinuePlay() {
		return isContinuePlay;
	}

	/**
	 * True after the ad request failed with code 101 or 200 (see onFailed).
	 */
	@Override
	public boolean isAdBlocking() {
		return hasAdError;
	}

	@Override
	public boolean canPlayVideo() {
		return !adPlaying;
	}

	@Override
	public boolean isPaused() {
		if (player == null) {
			return false;
		}

		return player.isPaused();
	}

	@Override
	public boolean isPlayerActive() {
		if (state == AdState.AD_STATE_ADSELECTING) {
			return true;
		}

		if (player == null) {
			return false;
		}

		return player.isPlaying();
	}

	@Override
	public void informReturnClicked() {
		if (adView != null && hasAdError) {
			Logger.log(TAG, 0, Logger.LEVEL_VERBOSE, MGR_TAG, "onClickReturn");
			try {
				adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
			} catch (Exception e) {
				Logger.logException(MGR_TAG, e);
			}
		}
	}

	@Override
	public void informVideoPlayed() {
		try {
			if (adView != null && hasAdError) {
				Logger.log(TAG, 0, Logger.LEVEL_VERBOSE, MGR_TAG, "onClickPlay");
				adView.informVideoPlayed();
			}
		} catch (Exception e) {
			Logger.log(TAG, 0, Logger.LEVEL_VERBOSE, MGR_TAG, "informVideoPlayed exception, :" + e.toString());
		}
	}

	@Override
	public void onSurfaceCreated() {
		if (needPlayOnSurfaceCreated) {
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "OnSurfaceCreate, NeedOpenPlayerOnCreated, doplay");
			needPlayOnSurfaceCreated = false;

			handler.postDelayed(new Runnable() {
				public void run() {
					if (adListener != null) {
						adListener.onAdPrepared(adTotalDuration);
					}
				}
			}, 200);
		} else {
			if (surfaceDestroyed) {
				surfaceDestroyed = false;
				if (needContinueAfterSurface) {
					Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "OnSurfaceCreate, ContinuePlay, need get url");

					// loadPreAd clears isContinuePlay, so the flag is set only after the call
					// returns.
					loadPreAd(playerVideoInfo, definition, userInfo);
					isContinuePlay = true;
					if (adListener != null) {
						adListener.onAdViewReady();
					}
				} else if (state == AdState.AD_STATE_ADSELECTING) {
					if (adView != null) {
						// Pairs with the status 1 sent in closeBySurfaceDestroy while the selector
						// was showing.
						adView.informAppStatus(2);
					}
				} else if (state == AdState.AD_STATE_ADSELECT_RECEIVED) {
					return;
				} else {
					Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "OnSurfaceCreate, ContinuePlay, need continue play, startPosition: " + lastPlayPosition);
					isContinuePlay = true;
					if (adListener != null) {
						adListener.onAdViewReady();
					}

					// PREPARING with isContinuePlay true makes the next PLAYER_PREPARED report
					// onAdPrepared again, even for a later segment.
					state = AdState.AD_STATE_PREPARING;
					try {
						int playerType = selectPlayerType();
						configurePlayer(playerType);
						
						if (isJointPlay) {
							// The same open arguments as playJointAd and playSingleAd, except that
							// playback starts at lastPlayPosition instead of 0.
							player.openPlayerByUrl(adUrl, null, 2, 99, lastPlayPosition, 0, false);
						}else{
							player.openPlayerByUrl(adItems.get(currentIndex).getUrl(), null, 2, 6, lastPlayPosition, 0, false);
						}
					} catch (Exception e) {
						Logger.logException(MGR_TAG, e);
						Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "OnSurfaceCreate, ContinuePlay, exception happed " + e.toString());
						int duration = 0;
						if (adView != null) {
							duration = adView.getAdPlayedDuration();
							adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
						}
						resetAdState();
						if (adListener != null) {
							adListener.onPlayAdError(2012, duration);
						}

						return;
					}
				}
			} else {
				Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "OnSurfaceCreate, ContinuePlay, do nothing");
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private class PlayerEventHandler extends Handler {
		public PlayerEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			int duration = 0;
			switch (msg.what) {
			case 0:
				Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "Ad PLAYER_COMPLETE arrives: " + msg.what);
				/************************ 判断是否播放下一条广告 ***********************/
				synchronized (VideoPreAdImpl.this) {
				// A completion that arrives after a skip or close is ignored.
				if (AdState.AD_STATE_DONE == state) {
					break;
				}
				if (isJointPlay) {
					state = AdState.AD_STATE_DONE;
					if (adView != null) {
						duration = adView.getAdPlayedDuration();
						adView.informAdFinished();
					}
					resetAdState();
					if (adListener != null) {
						adListener.onAdCompletion(duration);
					}
				} else {
					// Moves to the next segment. With 3 segments the third completion makes the
					// index 3, which equals the size and finishes the ad; smaller indexes play the
					// next segment.
					currentIndex++;
					if (currentIndex==adItems.size()) {
						state = AdState.AD_STATE_DONE;

						if (adView != null) {
							duration = adView.getAdPlayedDuration();
							adView.informAdFinished();
						}
						resetAdState();
						if (adListener != null) {
							adListener.onAdCompletion(duration);
						}
						
					}else {
						playSingleAd();
					}

				}
				}
				/************************ 处理完成 ***********************/
				break;
			case 26:
				Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "Ad PLAYER_INFO_NOMORE_DATA arrive, haveNotify: " + notifiedNoMoreData);
				if (adListener != null && !notifiedNoMoreData) {
					adListener.onAdDownloadDone();
					notifiedNoMoreData = true;
				}
				break;
			case 1:
				Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
				break;
			case 3:
				Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
				break;
			case 2:
				// Joint play, the first segment or a resumed ad take the prepared path: state
				// PREPARED, the ad view is told, and onAdPrepared is sent unless the surface is
				// not ready. Later segments start at once without telling the listener.
				Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "Ad PLAYER_PREPARED arrives: " + msg.what);
				if (adView == null) {
					Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "Ad PLAYER_PREPARED  adView is NULL");
					return;
				}

				if (isJointPlay) {
					adView.informAdPrepared();
					state = AdState.AD_STATE_PREPARED;

					// With no listener the state is PREPARED but onAdPrepared is never sent.
					if (adListener == null) {
						return;
					}

					if ((videoView != null) && !videoView.isSurfaceReady()) {
						Logger.log(TAG, 0, Logger.LEVEL_WARN, MGR_TAG, "Ad PLAYER_PREPARED, surface not ready: ");
						// onSurfaceCreated sees this flag and posts onAdPrepared once the surface
						// exists.
						needPlayOnSurfaceCreated = true;
						return;
					}
				} else {
					if (0==currentIndex||true==isContinuePlay) {//第一个分段或者是切前后台的需要发给上层
						adView.informAdPrepared();
						state = AdState.AD_STATE_PREPARED;

						if (adListener == null) {
							return;
						}

						if ((videoView != null) && !videoView.isSurfaceReady()) {
							Logger.log(TAG, 0, Logger.LEVEL_WARN, MGR_TAG, "Ad PLAYER_PREPARED, surface not ready: ");
							needPlayOnSurfaceCreated = true;
							return;
						}
					}else {
						//第一次起播以后的分段广告prepare成功以后直接播放
						if (null!=player) {
							// A pause that came in while this segment was preparing, or an ad
							// pause in force, leaves it unstarted in PLAYING for a later start.
							if (!pausePending) {
								try {
									
									// An ad pause in force leaves the segment unstarted while
									// state still becomes PLAYING, so onResumeAdApplied can start
									// it.
									if (!requestPaused) {
										player.start();
									}
									state = AdState.AD_STATE_PLAYING;
								} catch (Exception e) {
									Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "Ad start exception!");
									e.printStackTrace();
									int prepareDuration;
									prepareDuration = 0;
									if (adView != null) {
										prepareDuration = adView.getAdPlayedDuration();
										adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
									}
									resetAdState();
									if (adListener != null) {
										adListener.onPlayAdError(2012, prepareDuration);
									}

									return;
								}	
							} else {
								// The deferred pause is used up here; the segment stays unstarted
								// until startAd calls player.start.
								pausePending=false;
								state = AdState.AD_STATE_PLAYING;
							}
						}
						return;
					}
				}

				// Reached only by the prepared path with a listener and a ready surface.
				adListener.onAdPrepared(adTotalDuration);
				break;
			case 4:
				Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
				break;
			case 20:
			case 21:
			case 22:
			case 23:
				Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "Ad Info arrives: " + msg.what);
				break;
			// player error codes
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
			case 2042:
				Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "Ad Err arrives: " + msg.what);
				// Without an ad view the played duration cannot be read, so the listener gets 0.
				if (adView == null) {
					Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "Ad Err arrives: " + msg.what + ", adView is null");

					resetAdState();
					if (adListener != null) {
						// The player reports its error code as the message's what.
						int errCode = msg.what;
						adListener.onPlayAdError(errCode, duration);
					}
					return;
				}

				duration = adView.getAdPlayedDuration();

				// These five codes are reported to the ad view as a stuck play, every other listed
				// code as a failed play.
				if ((2042 == msg.what) || (2041 == msg.what)
						|| (1011 == msg.what) || (1010 == msg.what)
						|| (1009 == msg.what)) {
					adView.informAdSkipped(AdView.SkipCause.PLAY_STUCK);
				} else {
					adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
				}

				resetAdState();
				if (adListener != null) {
					int errCode = msg.what;
					adListener.onPlayAdError(errCode, duration);
				}
				break;
			default:
				Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "Ad other msg arrives: " + msg.what);
				break;
			}
		}
	}

	@Override
	public void onFailed(ErrorCode errCode) {
		Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "onFailed, errcode: " + errCode.getCode() + " msg: " + errCode.getMsg());
		// Only codes 101 and 200 enable the informReturnClicked and informVideoPlayed forwarding. The second
		// listener argument is true only for 200.
		if (errCode.getCode() == 101 || errCode.getCode() == 200) {
			hasAdError = true;
		}
		// State is DONE before the listener hears of the error.
		resetAdState();

		if (adListener != null) {
			adListener.onGetAdError(errCode.getCode(), (errCode.getCode() == 200));
		}
	}

	@Override
	public void onForceSkipAd() {
		Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "onForceSkipAd ");

		try {
			player.stop();
			player = null;
		} catch (Exception e) {
			Logger.logException(MGR_TAG, e);
		}

		if (adView != null) {
			adView.close();
			adView.informAdSkipped(AdView.SkipCause.FORCE_SKIP);
		}
		resetAdState();

		if (adListener != null) {
			adListener.onAdCompletion(0);
		}
	}

	@Override
	public void onFullScreenClicked() {
		Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "onFullScreenClicked");
		if (adListener != null) {
			adListener.onFullScreenClick();
		}
	}

	@Override
	public void onGetTickerInfoList(List<AdTickerInfo> videoList) {
		if (videoList == null) {
			Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "onGetTickerInfoList, videoList is null ");
			return;
		}

		String videoListLog = "";
		String pictureListLog = "";
		List<VideoAdItem> tmpVideoList = new ArrayList<VideoAdItem>();
		List<VideoAdItem> tmpPictureList = new ArrayList<VideoAdItem>();
		VideoAdItem item;
		for (AdTickerInfo rInfo : videoList) {
			item = new VideoAdItem();
			item.index = rInfo.getIndex();
			item.adType = rInfo.getAdType();
			item.time = rInfo.getTime();

			if (rInfo.getAdType() == 4) {
				tmpVideoList.add(item);
				videoListLog += item.time;
				videoListLog += ", ";
			} else {
				tmpPictureList.add(item);
				pictureListLog += item.time;
				pictureListLog += ", ";
			}
		}

		if (adListener != null) {
			if (!tmpVideoList.isEmpty()) {
				adListener.setAdList(tmpVideoList);
			}

			if (!tmpPictureList.isEmpty()) {
				adListener.setSubAdList(tmpPictureList);
			}
		} else {
			Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "onGetTickerInfoList, mVideoAdListener is null");
		}

		Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "onGetTickerInfoList, videoList: " + videoListLog + ", picList: " + pictureListLog);
	}

	@Override
	public void onIvbDestoryed() {

	}

	@Override
	public void onLandingViewClosed() {
		if (player == null) {
			Logger.log(TAG, 0, Logger.LEVEL_WARN, MGR_TAG, "onLandingViewClosed, mediaPlayer is null");
			return;
		}

		Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "onLandingViewClosed, mIsRequestPause: " + requestPaused);
		try {
			if (!requestPaused) {
				player.start();
			}
		} catch (Exception e) {
			Logger.logException(MGR_TAG, e);
		}

		if (adListener != null) {
			adListener.onAdDismissed();
		}
	}

	@Override
	public void onLandingViewPresented() {

	}

	@Override
	public void onLandingViewWillPresent() {
		if (adListener != null) {
			adListener.onAdClickTip();
		}

		if (player == null) {
			Logger.log(TAG, 0, Logger.LEVEL_WARN, MGR_TAG, "onLandingViewWillPresent, mediaPlayer is null");
			return;
		}

		Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "onLandingViewWillPresent,");
		try {
			player.pause();
		} catch (Exception e) {
			Logger.logException(MGR_TAG, e);
		}
	}

	@Override
	public void onPauseAdApplied() {
		Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "onPauseAdApplied ");
		requestPaused = true;

		if (player != null) {
			try {
				player.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReceiveAd(AdVideoItem[] array, int arg1) {
		synchronized (this) {
			try {
				if (adView == null || (state == AdState.AD_STATE_DONE) || (state == AdState.AD_STATE_NONE)) {
					Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "onReceiveAd state error, state: " + state);
					return;
				}

				Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "onReceiveAd, type: " + arg1 + ", itmes: " + (null == array ? "null" : String.valueOf(array.length)) + ", isWarner: " + adView.isWarnerVideo());

				// Coming from the selector, onReceivedAd was already sent by onReceiveAdSelector,
				// so it is not sent twice.
				if ((null != adListener) && (state != AdState.AD_STATE_ADSELECTING)) {
					adListener.onReceivedAd(adTotalDuration);
				}

				state = AdState.AD_STATE_RECEIVED_ADURL;
				onAdItemsReceived(array);
			} catch (Exception e) {
				Logger.logException(MGR_TAG, e);
			}
		}
	}

	@Override
	public void onReceiveAdSelector(int arg0) {
		synchronized (this) {
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "onReceiveAdSelector, state: " + state);
			adSelectorShown = true;

			if (adListener != null) {
				adListener.onReceivedAd(adTotalDuration);
			}
			state = AdState.AD_STATE_ADSELECT_RECEIVED;
		}
	}

	@Override
	public void onResumeAdApplied() {
		Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "onResumeAdApplied ");
		requestPaused = false;

		if (player != null) {
			try {
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReturnClicked() {
		int duration = 0;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 当前横屏
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
			if (adListener != null) {
				adListener.onExitFullScreenClick();
			}
		} else {
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "onReturnClicked, return");
			try {
				duration = adView.getAdPlayedDuration();

				try {
					player.pause();
				} catch (Exception e) {
				}

				player.stop();
				player = null;
				adView.close();
				adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
			} catch (Exception e) {
				Logger.logException(MGR_TAG, e);
			} finally {
				resetAdState();
				if (adListener != null) {
					adListener.onReturnClick(duration);
				}
			}
		}
	}

	@Override
	public void onSkipAdClicked() {
		if (adView == null) {
			Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "onSkipAdClicked adview is null");
		} else {
			MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid());
			if (config == null) {
				Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "onSkipAdClicked, config is null ");
			} else {
				int totalDuration = adView.getVideoDuration();
				Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "onSkipAdClicked, videoDuration: " + totalDuration + " isWarnerVideo: " + adView.isWarnerVideo() + "minvideosize_skip: "
						+ config.min_videosize_for_can_skip_video);

				int duration = adView.getAdPlayedDuration();
				if (totalDuration < (config.min_videosize_for_can_skip_video)
						&& (!adView.isWarnerVideo() || !config.isSpecielDealForSkipWarner)) {
					adView.informAdSkipped(AdView.SkipCause.USER_SKIP);

					try {
						player.pause();
					} catch (Exception e) {

					}

					try {
						player.stop();
						player = null;
					} catch (Exception e) {
						Logger.logException(MGR_TAG, e);
					} finally {
						resetAdState();
						if (adListener != null) {
							// Runs after resetAdState, so state is already DONE when the listener
							// is told.
							adListener.onClickSkip(duration, true, adView.isWarnerVideo());
						}
					}
				} else {
					if (adListener != null) {
						adListener.onClickSkip(duration, false, adView.isWarnerVideo());
					}
				}
			}
		}
	}

	@Override
	public void onWarnerTipClick() {
		Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "onWarnerTipClick ");
		if (adListener != null) {
			adListener.onWarnerTipClick();
		}
	}

	/**
	 * A null array ends the ad with completion 0. If the listener does not want an ad it is closed
	 * as a request timeout. Otherwise the durations are summed, e.g. 15000 and 30000 give 45000,
	 * joint or single play is chosen, and playback begins, directly or through the local proxy.
	 */
	private void onAdItemsReceived(AdVideoItem[] items) {
		if (items == null) {
			Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "dealReceivedAdItem, array is null");

			if (adView != null) {
				adView.close();
				adView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
			}
			resetAdState();
			if (adListener != null) {
				adListener.onAdCompletion(0);
			}

			return;
		}

		// Stays true only when every item is cached; an empty array keeps it true with a total of
		// 0.
		boolean allFileIsLocal = true;
		if (adListener != null && adListener.isNeedPlayAd()) {
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "dealReceivedAdItem, itmes: " + items.length + ", isWarner: " + adView.isWarnerVideo());
			adTotalDuration = 0;

			for (int i = 0; i < items.length; i++) {
				adTotalDuration += items[i].getDuration();
				if (!items[i].isCache()) {
					allFileIsLocal = false;
				}
			}

			MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid());

			// Joint play needs the self player enabled in config, the device to support it, and
			// use_joint_play. It is decided again for each received ad.
			isJointPlay = true;
			if (!config.use_self_player || !PlayerInfo.isSelfPlayerAvailable(context) || !config.use_joint_play) {
				isJointPlay = false;
			}
			state = AdState.AD_STATE_PREPARING;
			
			// The proxy is used only when some file is not local and download, P2P and proxy are
			// all enabled. Its listener is registered before asking for local URLs, and an empty
			// reply falls back to the plain clip lists.
			try {
				if (true != allFileIsLocal && config.is_use_download && ProxyRegistry.getInfoStore().isP2pAvailable()
						&& MediaPlayerConfig.PlayerConfig.use_proxy && !PlayerInfo.proxyDisabled) {
					Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "use download local proxy ");
					ProxyRegistry.getInfoStore().setCookie(userInfo.getLoginCookie());
					ProxyRegistry.getInfoStore().dispatchEvent(101, 6);

					ProxyRegistry.getProxyController().setInitListener(proxyListener);
					String info = VideoAdUtils.buildPlayInfoXml(items);
					String ret = ProxyRegistry.getProxyController().getLocalUrl(info);
					if (isJointPlay) {
						String url;
						if (TextUtils.isEmpty(ret)) {
							url = VideoAdUtils.buildClipXml(items);
						} else {
							cacheItems = VideoAdUtils.parsePlayInfoXml(ret);
							url = VideoAdUtils.buildClipXmlWithPlayInfo(items, cacheItems);
						}
						adUrl = url;
						playJointAd();
					} else {
						// A local list is built first and stored in the field just before
						// playSingleAd reads it.
						List<VideoAdUtils.ClipInfo> adItems;
						if (TextUtils.isEmpty(ret)) {
							adItems = VideoAdUtils.packClipsForSinglePlay(items);
						} else {
							cacheItems = VideoAdUtils.parsePlayInfoXml(ret);
							adItems = VideoAdUtils.packClips(items, cacheItems);
						}
						this.adItems=adItems;
						playSingleAd();
					}

				} else {
					if (isJointPlay) {
						String url = VideoAdUtils.buildClipXml(items);
						adUrl = url;
						playJointAd();
					} else {
						List<VideoAdUtils.ClipInfo> adItems = VideoAdUtils.packClipsForSinglePlay(items);
						this.adItems=adItems;
						playSingleAd();
					}

				}
				// With every file local, onAdPrepared is posted on the handler thread. It is
				// skipped if onAdDownloadDone has already fired.
				if (allFileIsLocal) {
					Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, " all ad is local file, haveNotify: " + notifiedNoMoreData);
					if (handler!=null) {
						handler.post(new Runnable() {
							public void run() {
								if (adListener != null && notifiedNoMoreData != true) {
									adListener.onAdPrepared(adTotalDuration);
								}
							}
						});
					}
				}
			} catch (Exception e) {
				Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "dealReceivedAdItem, pack Exception");

				if (adView != null) {
					adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
				}
				if (adListener != null) {
					adListener.onPlayAdError(999, 0);
				}

				resetAdState();
				return;
			}
		} else {
			Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "dealReceivedAdItem, need not play ad, ");

			if (adView != null) {
				adView.close();
				adView.informAdSkipped(AdView.SkipCause.REQUEST_TIMEOUT);
			}
			resetAdState();
			if (adListener != null) {
				adListener.onAdCompletion(0);
			}
		}
	}

	/**
	 * Opens the segment at currentIndex from position 0. It returns quietly when the ad is DONE or
	 * the surface is gone, since onSurfaceCreated reopens later. An index past the end, e.g. 2
	 * with 2 clips, is reported as error 2012.
	 */
	private void playSingleAd() {
		if (state == AdState.AD_STATE_DONE) {
			Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "doPlayForSinglePlay, is closed");
			return;
		}

		if (surfaceDestroyed) {
			Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "doPlayForSinglePlay, surface destory, don't play");
			return;
		}

		if (adItems==null||currentIndex>adItems.size()-1) {
			Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "doPlayForSinglePlay, index error, cur:"+currentIndex);
			int duration = 0;
			if (adView != null) {
				duration = adView.getAdPlayedDuration();
				adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
			}
			resetAdState();
			if (adListener != null) {
				adListener.onPlayAdError(2012, duration);
			}

			return;
		}
		try {
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "doPlayForSinglePlay, Ad doPlay");
			state = AdState.AD_STATE_PREPARING;

			if (TextUtils.isEmpty(adItems.get(currentIndex).getUrl())) {
				throw new Exception("url is NULL");
			}

			// Any earlier player is stopped first so only one player feeds the handler; a failed
			// stop is ignored.
			if (player != null) {
				try {
					player.stop();
					player = null;
				} catch (Exception e) {

				}
			}
			int playerType = selectPlayerType();
			configurePlayer(playerType);
			player.openPlayerByUrl(adItems.get(currentIndex).getUrl(), null, 2, 6, 0, 0, false);
		} catch (Exception e) {
			Logger.logException(MGR_TAG, e);
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "doPlayForSinglePlay, exception happed " + e.toString());
			int duration = 0;
			if (adView != null) {
				duration = adView.getAdPlayedDuration();
				adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
			}
			resetAdState();
			if (adListener != null) {
				adListener.onPlayAdError(2012, duration);
			}

			return;
		}
	}

	/**
	 * Joint counterpart of playSingleAd: same guards and error reporting, but it opens the single
	 * adUrl from position 0.
	 */
	private void playJointAd() {
		if (state == AdState.AD_STATE_DONE) {
			Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "doPlayForJointPlay, is closed");
			return;
		}

		if (surfaceDestroyed) {
			Logger.log(TAG, 0, Logger.LEVEL_ERROR, MGR_TAG, "doPlayForJointPlay, surface destory, don't play");
			return;
		}

		try {
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "doPlayForJointPlay, Ad doPlay");
			state = AdState.AD_STATE_PREPARING;

			if (TextUtils.isEmpty(adUrl)) {
				throw new Exception("url is NULL");
			}

			if (player != null) {
				try {
					player.stop();
					player = null;
				} catch (Exception e) {

				}
			}
			int playerType = selectPlayerType();
			configurePlayer(playerType);
			player.openPlayerByUrl(adUrl, null, 2, 99, 0, 0, false);
		} catch (Exception e) {
			Logger.logException(MGR_TAG, e);
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "doPlayForJointPlay, exception happed " + e.toString());
			int duration = 0;
			if (adView != null) {
				duration = adView.getAdPlayedDuration();
				adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
			}
			resetAdState();
			if (adListener != null) {
				adListener.onPlayAdError(2012, duration);
			}

			return;
		}
	}

	/**
	 * Type 2 builds the self player, any other type the default one; both get the shared handler
	 * and view. The timeout options are the config values times 1000, e.g. 10 becomes "10000".
	 * Mute is applied only when set.
	 */
	private void configurePlayer(int playerType) throws Exception{
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid());
		if (2 == playerType) {
			player = PlayerFactory.createSelfPlayer(context, handler, videoView);
		} else {
			player = PlayerFactory.createPlayer(context, handler, videoView);
		}
		player.setOption(2, String.valueOf(config.max_adplay_timeout * 1000));
		player.setOption(3, String.valueOf(config.max_adretry_times));
		player.setOption(4, String.valueOf(config.max_adplay_timeout * 1000));
		if (muted) {
			player.setOutputMute(muted);
		}
	
	}
	
	/**
	 * The self player (2) needs both the config switch and device support, otherwise 1. The choice
	 * is reported through onAdPropertyChanged(32, type), with no null check, so adListener must be
	 * set by then.
	 */
	private int selectPlayerType() {
        int playerType;
        String playerTypeMsg;
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid());
        if (config.use_self_player && PlayerInfo.isSelfPlayerAvailable(context)) {
            playerType = 2;
            playerTypeMsg = "use self player";
        } else {
            playerType = 1;
            playerTypeMsg = "use_self_player is false or self player is not supported";
        }
        Logger.log(TAG, 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ad createPlayer, " + playerTypeMsg);
        adListener.onAdPropertyChanged(32, playerType);
        return playerType;
    }
	
	/**
	 * Every ending path runs this. It pauses the proxy task of each cached item, turning a
	 * non-numeric data id into 0, clears the per-ad flags, sets DONE and quits the handler thread
	 * so the next loadPreAd starts a new one. isJointPlay, hasAdError, requestPaused and the
	 * player are not touched here.
	 */
	private void resetAdState() {
		if (cacheItems != null) {
			for (VideoAdUtils.PlayInfo item : cacheItems) {
				ProxyRegistry.getProxyController().pauseTask(MediaUtils.parseInt(item.getDataId(), 0));
			}
		}

		notifiedNoMoreData = false;
		state = AdState.AD_STATE_DONE;
		adPlaying = false;
		pausePending=false;
		currentIndex=0;
		adSelectorShown = false;

		if (handlerThread != null) {
			handlerThread.quit();
			handlerThread = null;
		}
	}

	@Override
	public int getDevice() {
		return SystemInfo.getCpuLevel();
	}

	@Override
	public void preLoadNextAd(TVK_PlayerVideoInfo pInfo, String def, TVK_UserInfo uInfo) {
		userInfo = uInfo;
		String nextVid = pInfo.getNextVid();
		String nextCid = pInfo.getNextCid();
		if (TextUtils.isEmpty(nextVid)) {
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "preLoadNextAd, vid empty, need not load, vid: " + nextVid + " cid: " + nextCid);
			return;
		}

		if (nextVid.equals(nextCid)) {
			nextCid = "";
		}

		Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "preLoadNextAd, vid: " + nextVid + " cid: " + nextCid + ", uin: " + uInfo.getUin() + ", isVip: " + uInfo.isVip());
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfigByCid(pInfo.getCid());
		VideoAdUtils.applyAdConfig(pInfo);

		AdRequest request = new AdRequest(nextVid, nextCid, 1);
		request.setUin(uInfo.getUin());
		if (!TextUtils.isEmpty(uInfo.getAccessToken())) {
			String cookie = "openid=" + uInfo.getOpenId() + ";access_token=" + uInfo.getAccessToken() + ";oauth_consumer_key=" + uInfo.getOauthConsumeKey()
					+ ";pf=" + uInfo.getPf();
			if (!TextUtils.isEmpty(uInfo.getLoginCookie())) {
				cookie += ";" + uInfo.getLoginCookie();
			}
			request.setLoginCookie(cookie);
		} else {
			request.setLoginCookie(uInfo.getLoginCookie());
		}
		request.setFmt(def);
		request.setTypeId(pInfo.getTypeID());
		request.setMid(VideoAdUtils.getMid(context));
		request.setSdtfrom(PlayerInfo.getSdtfrom());
		request.setPlatform(PlayerInfo.getPlatform());
		request.setOtherInfoMap(pInfo.getAdRequestParamMap());
		request.setGuid(AppConfig.getGuid());

		if (config.pre_ad_on && config.use_ad) {
			if (!TextUtils.isEmpty(pInfo.getPlayMode())) {
				request.setPlayMode(pInfo.getPlayMode());
			} else {
				request.setPlayMode("NORMAL");
			}

			if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE == pInfo.getPlayType()) {
				request.setLive(1);
			} else if (3 == pInfo.getPlayType()||4 == pInfo.getPlayType()) {
				request.setCache(true);
				String taskKey = nextVid + "." + def;
				DownloadRecord record = ProxyRegistry.getTaskStore().findTask(taskKey);
				 if(null != record) {
					 request.setVideoDura(record.getDuration());
				 }
			} else if (null != ProxyRegistry.getTaskStore()) {
				if (ProxyRegistry.getTaskStore().putValue(nextVid, def)) {
					request.setCache(true);
					String taskKey = nextVid + "." + def;
					DownloadRecord record = ProxyRegistry.getTaskStore().findTask(taskKey);
					 if(null != record) {
						 request.setVideoDura(record.getDuration());
					 }
				}
			}
		} else {
			request.setPlayMode("CONTROL");
			Logger.log(TAG, 0, Logger.LEVEL_DEBUG, MGR_TAG, "loadpreAd, config closed");
		}

		if (TextUtils.isEmpty(uInfo.getAccessToken()) && TextUtils.isEmpty(uInfo.getLoginCookie())) {
			request.setPu(0);
		} else if (uInfo.isVip()) {
			request.setPu(2);
		} else {
			request.setPu(1);
		}

		AdService.getInstance().preLoadAd(context, this, request);
	}

	@Override
	public long getRemainingTime() {
		long remainingTime = 0;
		if (isJointPlay) {
			if (player != null) {
				remainingTime = adTotalDuration - player.getCurrentPosition();
			}
		} else {
			int duration = 0;
			for (int i = 0; i < currentIndex; i++) {
				duration += adItems.get(i).getDuration();
			}
			if (player != null) {
				duration += (int) player.getCurrentPosition();
			}
			remainingTime = adTotalDuration - duration;
		}

		return remainingTime;
	}

	@Override
	public long getCurrentPosition() {
		long nowTime = 0;
		if (isJointPlay) {
			if (player != null) {
				nowTime = player.getCurrentPosition();
			}
		} else {
			int duration = 0;
			for (int i = 0; i < currentIndex; i++) {
				duration += adItems.get(i).getDuration();
			}
			if (player != null) {
				duration += (int) player.getCurrentPosition();
			}
			nowTime = duration;
		}

		return nowTime;
	}

	@Override
	public int reportPlayPosition() {
		if (state == AdState.AD_STATE_DONE) {
			return 0;
		}

		if (surfaceDestroyed) {
			return 0;
		}
		
		if (isJointPlay) {
			if (player == null) {
				return 0;
			}
			return (int) player.getCurrentPosition();
		} else {
			int duration = 0;
			for (int i = 0; i < currentIndex; i++) {
				duration += adItems.get(i).getDuration();
			}
			if (null!=player&&state == AdState.AD_STATE_PLAYING) {
				duration += (int) player.getCurrentPosition();
			}
			return duration;
		}
	}
	
	@Override
	public String getRequestId() {
		if (TextUtils.isEmpty(requestId)) {
			return "NONE";
		}
		return requestId;
	}
}
