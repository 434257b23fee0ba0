/*
 * Shows a pause ad by combining an AdView with a captured frame of the video. loadAd builds an
 * AdRequest from the video, the user and the per-cid ad config, then hands it to the AdView.
 * startCaptureImage separately starts a frame capture and records its start time. When the AdView
 * reports a received ad through onReceiveAd, it is attached to parentView only if the player's
 * callback allows it and a frame is ready; otherwise the ad waits, or is closed once the capture
 * timeout has passed. adState and adLoading carry this progress across the AdListener callbacks.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.a.DownloadRecord;
import com.tencent.httpproxy.b.ProxyRegistry;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureFactory;
import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

import java.util.List;

public class VideoPauseAdImpl implements VideoPauseAd, AdListener {

	/**
	 * Progress of one request: NONE before loadAd, CGIING while the request is out, CGIED once an
	 * allowed ad arrives, and DONE after close, failure, timeout or refusal.
	 */
	public enum AdState {
		AD_STATE_NONE, AD_STATE_CGIING, AD_STATE_CGIED, AD_STATE_DONE
	}

	/**
	 * Cleared when a capture starts and again right after it is handed to the AdView. onReceiveAd
	 * treats null as "frame not ready yet".
	 */
	Bitmap captureBitmap;
	/**
	 * Wall-clock start of the last capture. It stays 0 if no capture was ever started, which makes
	 * the timeout check in onReceiveAd trip at once.
	 */
	long captureStartTime;
	TVK_PlayerVideoInfo playerVideoInfo;
	ViewGroup parentView;

	AdState adState = AdState.AD_STATE_NONE;
	/**
	 * Set when the frame and AdView are attached, and cleared on close, failure, return and
	 * timeout. It keeps onReceiveAd from attaching the same AdView twice.
	 */
	boolean adLoading = false;

	private Context context;
	private VideoPauseAdCallback callback;
	AdView adView;

	/**
	 * The AdView is built on the root view's context of parent when a parent exists, otherwise on
	 * the given context. A handler that is not an AdServiceHandler makes the cast throw
	 * ClassCastException. That exception is caught and only logged, leaving the AdView without a
	 * service handler.
	 */
	public VideoPauseAdImpl(Context context, ViewGroup parent,
			Object adServerHandle) {
		this.context = context;
		this.parentView = parent;

		Context adViewContext;
		if (parentView != null) {
			adViewContext = parentView.getRootView().getContext();
		} else {
			adViewContext = context;
		}
		adView = new AdView(adViewContext);
		adView.setAdListener(this);

		try {
			adView.setAdServieHandler((AdServiceHandler) adServerHandle);
		} catch (Exception e) {
			Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "setAdServerHandler, error,: "
					+ e.toString());
		}
	}

	@Override
	public void close() {
		Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "CloseVideo");
		if (adView != null) {
			adLoading = false;
			adView.close();
			adState = AdState.AD_STATE_DONE;
		}
	}

	private ImageCapture captureManager;
	/**
	 * Created once per instance and reused for every capture, while the capture object itself is
	 * rebuilt on each startCaptureImage call.
	 */
	ImageCapture.CaptureCallback captureCallback = new PauseAdCaptureCallback(this);

	@Override
	public void startCaptureImage(View videoview, String videoUrl, int ms,
			long captureId, int outWidth, int outHeight) {
		captureManager = CaptureFactory.createImageCapture(context);
		// On a null capture object the method returns before clearing captureBitmap or recording a
		// start time, so an older frame or start time can still be used by onReceiveAd.
		if (captureManager == null) {
			Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
					"startCaptureImage, create error");
			return;
		}
		captureBitmap = null;
		int ret = captureManager
				.captureImageWithPosition(captureCallback, videoview, videoUrl, ms, captureId,
						outWidth, outHeight,
						MediaPlayerConfig.PlayerConfig.ad_post_seek_search_range);
		// A negative result is only logged. captureStartTime is still set below, so onReceiveAd
		// waits out the timeout and then closes the ad.
		if (ret < 0) {
			Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
					"startCaptureImage, error,: " + ret);
		}
		captureStartTime = System.currentTimeMillis();
	}

	@Override
	public void loadAd(TVK_PlayerVideoInfo playerInfo, String videoUrl, TVK_UserInfo userInfo) {

		playerVideoInfo = playerInfo;

		// playerInfo and userInfo are dereferenced without checks, so both must be non-null.
		String vid = playerInfo.getVid();
		String cid = playerInfo.getCid();

		// When vid equals cid, the cid sent in the request is blanked: vid "abc" with cid "abc"
		// sends cid "". The config lookup below still uses the unmodified cid from playerInfo.
		if (vid != null && vid.equals(cid)) {
			cid = "";
		}

		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfigByCid(playerInfo
				.getCid());
		adConfig.printAdConfig();

		Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "load pause Ad, vid: " + vid
				+ " cid: " + cid + ", uin: " + userInfo.getUin() + ", isVip: "
				+ userInfo.isVip());
		adState = AdState.AD_STATE_CGIING;

		VideoAdUtils.applyAdConfig(playerInfo);

		AdRequest adRequest = new AdRequest(vid, cid, 2);
		adRequest.setUin(userInfo.getUin());
		adRequest.setLoginCookie(userInfo.getLoginCookie());
		adRequest.setFmt(videoUrl);
		adRequest.setTypeId(playerInfo.getTypeID());
		adRequest.setMid(VideoAdUtils.getMid(context));
		adRequest.setSdtfrom(PlayerInfo.getSdtfrom());
		adRequest.setPlatform(PlayerInfo.getPlatform());
		adRequest.setOtherInfoMap(playerInfo.getAdRequestParamMap());
		adRequest.setGuid(AppConfig.getGuid());

		// Both the global use_ad flag and pause_use_ad must be on for a normal request. Otherwise
		// the request is still sent, but in CONTROL play mode with no live or cache flags.
		if (adConfig.pause_use_ad && adConfig.use_ad) {
			String playmode = "NORMAL";
			if (!TextUtils.isEmpty(playerInfo.getPlayMode())) {
				playmode = playerInfo.getPlayMode();
			}

			adRequest.setPlayMode(playmode);

			// Live plays set the live flag. Play types 3 and 4 always mark the request as cached
			// and send the download record's duration if one is found. Any other type is cached
			// only when the task store exists and putValue for the vid and url returns true.
			if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE == playerInfo.getPlayType()) {
				adRequest.setLive(1);
			} else if (3 == playerInfo.getPlayType()
					|| 4 == playerInfo.getPlayType()) {
				adRequest.setCache(true);

				// The task key joins vid and url with a dot; vid "v1" and url "hd" give "v1.hd".
				// With no matching record, no duration is sent.
				String taskkey = vid + "." + videoUrl;
				DownloadRecord record = ProxyRegistry.getTaskStore().findTask(taskkey);
				if (record != null) {
					adRequest.setVideoDura(record.getDuration());
				}

			} else if (ProxyRegistry.getTaskStore() != null
					&& ProxyRegistry.getTaskStore().putValue(
							playerInfo.getVid(), videoUrl)) {
				adRequest.setCache(true);
				String taskkey = vid + "." + videoUrl;
				DownloadRecord record = ProxyRegistry.getTaskStore().findTask(taskkey);
				if (record != null) {
					adRequest.setVideoDura(record.getDuration());
				}
			}
		} else {
			Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "loadpausead, config closed");
			adRequest.setPlayMode("CONTROL");
		}

		// 0: not logged in, 1: logged in, 2: VIP
		if (TextUtils.isEmpty(userInfo.getAccessToken())
				&& TextUtils.isEmpty(userInfo.getLoginCookie())) {
			adRequest.setPu(0);
		} else if (userInfo.isVip()) {
			adRequest.setPu(2);
		} else {
			adRequest.setPu(1);
		}

		// Rebuilds the AdView when release has nulled it, choosing its context the same way as the
		// constructor. The listener is set again in both cases.
		if (adView == null) {
			Context contextForAdView = context;
			if (parentView != null) {
				contextForAdView = parentView.getRootView().getContext();
			}
			adView = new AdView(contextForAdView);
		}
		adView.setAdListener(this);
		if (playerInfo.isMiniWindow()) {
			adView.setMiniView(true);
		} else {
			adView.setMiniView(false);
		}
		adView.loadAd(adRequest);
	}

	@Override
	public void setCallback(VideoPauseAdCallback callback) {
		this.callback = callback;
	}

	@Override
	public int getDevice() {
		return SystemInfo.getCpuLevel();
	}

	@Override
	public void onFailed(ErrorCode arg0) {
		Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onFailed, errcode: "
				+ arg0.getCode() + " msg: " + arg0.getMsg());
		adLoading = false;

		adState = AdState.AD_STATE_DONE;

	}

	@Override
	public void onForceSkipAd() {
		Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onForceSkipAd ");
		if (adView != null) {
			adView.close();
			adView.informAdSkipped(AdView.SkipCause.FORCE_SKIP);
		}
	}

	@Override
	public int reportPlayPosition() {
		return 0;
	}





	@Override
	public void onPauseAdApplied() {

	}

	@Override
	public void onReceiveAd(AdVideoItem[] arg0,int type) {

		Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onReceiveAd, pausetype ad");

		// An ad is shown only when a callback is set and allows it. A missing callback counts as a
		// refusal, and the AdView is closed.
		if ((callback != null)&& callback.isAdAllowed()) {

			adState = AdState.AD_STATE_CGIED;
			if (callback != null) {
				callback.onAdReady();
			}
			// With a frame ready and nothing attached yet, the frame goes to the AdView and is
			// dropped before attaching, so a second onReceiveAd cannot reuse it.
			if (captureBitmap != null) {
				if (!adLoading) {
					adLoading = true;
					if (parentView != null
							&& parentView instanceof ViewGroup) {
						adView.setPlayerCapture(captureBitmap);
						captureBitmap = null;
						adView.attachTo(parentView);
					}
				}
			} else {
				String cid = playerVideoInfo != null? playerVideoInfo.getCid(): null;
				MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfigByCid(cid);
				// The config timeout is in seconds. With pause_ad_captureimage_timeout 3, the ad
				// is closed if no frame has arrived 3500 ms after captureStartTime; at 2000 ms
				// this method only logs and returns.
				if (System.currentTimeMillis() - captureStartTime >
				adConfig.pause_ad_captureimage_timeout * 1000) {
	                Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
	                    "onReceiveAd, capture bitmap timeout, close ad");
	                adLoading = false;
	                adView.close();
	                adState = AdState.AD_STATE_DONE;
				} else {
					Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
								"onReceiveAd, capture bitmap have not ready, wait");
				}
			}
		} else {
			Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
					"onReceiveAd, pausetype ad need not play");
			if (adView != null) {
				adLoading = false;
				adView.close();
				adState = AdState.AD_STATE_DONE;
			}
		}
	}

	@Override
	public void onReceiveAdSelector(int arg0) {
	}

	@Override
	public void onResumeAdApplied() {

	}

	@Override
	public void onReturnClicked() {
		if (adView == null) {
			return;
		}
		Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onReturnClicked, ");

		adLoading = false;

		adView.close();
		adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
	}

	@Override
	public void onSkipAdClicked() {
		Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onSkipAdClicked, ");
	}

	@Override
	public boolean onTouchEvent(View v, MotionEvent event) {
		// Returns false once the instance is released, so the event is not reported as consumed.
		if (adView != null) {
			return adView.onTouchEvent(v, event);
		}
		return false;
	}

	@Override
	public void onWarnerTipClick() {
		Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onWarnerTipClick ");
	}

	@Override
	public void onFullScreenClicked() {
		Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onFullScreenClicked");
	}

	@Override
	public void onIvbDestoryed() {
	}

	@Override
	public void onLandingViewClosed() {
		Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG,"MediaPlayerMgr", "onLandingViewClosed,");

	}

	@Override
	public void onLandingViewPresented() {
        Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG,"MediaPlayerMgr", "onLandingViewPresented,");
	}

	@Override
	public void onLandingViewWillPresent() {
        Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_DEBUG,"MediaPlayerMgr", "onLandingViewWillPresent,");
	}

	@Override
	public boolean isMidPagePresent() {
		if (adView == null) {
			Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "Ad IsAdMidPagePresent adview is null");
			return false;
		}
		return adView.hasLandingView();
	}

	@Override
	public void removeMidPage() {
		if (adView == null) {
			Logger.log("VideoPauseAdImpl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "Ad RemoveAdMidPage adview is null");
			return;
		}
		if (adView.hasLandingView()) {
			adView.closeLandingView();
		}
	}

	@Override
	public void onGetTickerInfoList(List<AdTickerInfo> arg0) {

	}

	@Override
	public void release() {
		if(adView != null) {
			adView.setAdListener(null);
			adView = null;
		}
	}
}
