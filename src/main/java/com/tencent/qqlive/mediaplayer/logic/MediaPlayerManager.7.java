package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.facade.FacadeFactory;
import com.tencent.httpproxy.b.ProxyController;
import com.tencent.httpproxy.b.ProxyStats;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.live.LivePlayer;
import com.tencent.qqlive.mediaplayer.live.LivePlayerFactory;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoMidAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.lang.ref.WeakReference;

@SuppressLint({ "HandlerLeak" })
public class MediaPlayerManager implements TVK_IMediaPlayer
{
	/** 当前播放状态 */
	public enum PlayerMgrState
	{
		STATE_IDLE,				/// 初始状态
		STATE_CGIING,			/// 获取播放信息
		STATE_CGIED,			/// 获取播放信息完成
		STATE_PREPARING,		/// 正在缓存
		STATE_PREPARED,			/// 缓存完成
		STATE_RUNNING,			/// 播放中
		STATE_COMPLETE,			/// 播放完成，已释放播放资源
		STATE_ERROR,			/// 播放失败
		STATE_STOPPED_CAN_CONTINUE,  /// 已停止，但可以接着播放
	}

	/** ad state */
	public enum VideoAdState
	{
		AD_STATE_NONE,
		AD_STATE_CGIING,
		AD_STATE_PREPARING,
		AD_STATE_PREPARED,
		AD_STATE_PLAYING,
		AD_STATE_DONE
	}

	private final int MSG_LOAD_MID_AD;
	private final int MSG_PLAY_AFTER_AD;
	private final int MSG_INTERNAL_7;

	IPlayerBase player;
	Context context;
	IVideoViewBase videoView;

	TVK_PlayerVideoInfo playerVideoInfo;
	TVK_UserInfo userInfo;
	boolean isReplay;
	boolean isAudioOnly;

	int adType;

	static int reportSource;

	private String currentUrl;

	long startTimeMillis;
	long startPosition;
	String definition;
	// A value of -1 means no seek is pending when prepared.
	private int seekPosition;

	boolean bufferComplete;

	PlayerMgrState playerState;
	VideoAdState preAdState;
	VideoAdState midAdState;
	VideoAdState pauseAdState;
	VideoAdState postrollAdState;

	private IPlayerBase.PlayerState basePlayerState;
	private PlayerMgrState lastState;

	int streamFormat;

	private boolean isLoopPlay;

	SparseArray<String> definitionNames;
	private TVK_NetVideoInfo netVideoInfo;

	ProxyController downloadProxy;
	ProxyStats downloadCallback;
	int playId;

	LivePlayer liveRequester;
	LivePlayer.OnLiveInfoListener liveCallback;
	int liveRequestId;

	private ImageCapture captureHelper;
	ListenerManager eventListener;

	PlaybackStats statInfo;
	PlayerQualityReport qualityReport;
	PlayerQualityReport2 reporter;

	int adTotalCount;
	int adCurrentIndex;
	int adErrorCount;

	VideoMidAd adController;
	VideoPostrollAd adPlayer;
	VideoPauseAd adMonitor;

	// A value of 0 means no cgi timestamp is set; completion tests for nonzero.
	private long cgiTimestamp;

	private boolean continueFlag;
	private boolean needReport;
	private boolean isSwitchingDefinition;
	private boolean hasSwitchedToSystem;

	IRDauCallback adEventListener;

	private long bufferStartTime;
	private int mLastPosition;
	private long cachedDuration;
	private int videoWidth;
	private int videoHeight;

	private int mReportStep;

	AudioManager.OnAudioFocusChangeListener audioFocusListener;

	static class ManagerReceiver extends BroadcastReceiver
	{
		/**
		 * A weak reference lets the manager be collected while the receiver stays registered.
		 * Network info is still refreshed after it is gone.
		 */
		private WeakReference<MediaPlayerManager> managerRef;
		public ManagerReceiver(MediaPlayerManager manager)
		{
			managerRef = new WeakReference<MediaPlayerManager>(manager);
		}
		@Override
		public void onReceive(Context context, Intent intent)
		{
			SystemInfo.refreshNetworkInfo(context);
			MediaPlayerManager manager = managerRef.get();
			if (null == manager) {
				return;
			}
			MediaPlayerManager.onNetworkChanged(manager, context);
		}
	}

	class MessageInfo
	{
		int what;
		int arg1;
		int arg2;
		int arg3;
		String detail;
		Object obj;
	}

	private void onPermissionTimeout(Message msg)
	{
        // Idle, stopped and complete sessions have nothing to tear down, so a late timeout is only
        // logged.
        if(this.playerState == PlayerMgrState.STATE_IDLE || this.playerState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE || this.playerState == PlayerMgrState.STATE_COMPLETE)
        {
            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", (new StringBuilder()).append("IPlayerBase.PLAYER_BASE_PERMISSION_TIMEOUT, state error: ").append(this.playerState).toString());
        } else
        {
            // Marking COMPLETE first means any later completion or timeout for this session hits
            // the guard above and is only logged.
            this.playerState = PlayerMgrState.STATE_COMPLETE;
            if(this.playId > 0 && this.downloadProxy != null)
            {
                Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", new Object[] {
                    Integer.valueOf(this.playId)
                });
                // Stopping the proxy session and zeroing playId keeps a second teardown from
                // stopping the same session again; playId 0 means no active proxy session.
                this.downloadProxy.stopPlay(this.playId);
                this.downloadProxy.setStatsReporter(null);
                this.playId = 0;
            }
            if(this.adMonitor != null)
                this.adMonitor.close();
            if(this.captureHelper != null)
                this.captureHelper.release();
            // Player statistics must be copied into the quality report before the player reference
            // is dropped on the next line.
            if(this.player != null)
            {
                this.qualityReport.setBufferedBytes(this.player.getBufferedBytes());
                this.qualityReport.setDownloadSpeed(this.player.getDownloadSpeed());
                this.qualityReport.setSeekCount(this.player.getSeekCount());
                this.qualityReport.setStallCount(this.player.getStallCount());
            }
            this.player = null;
            long l = System.currentTimeMillis();
            if(this.needReport)
            {
                this.statInfo.setLastCode(4);
                this.statInfo.setLoadTime(l);
                this.qualityReport.reportStats(this.context, this.statInfo, reportSource);
            }
            reportPlayerInfo();
            resetStatus();
            if(this.adPlayer != null)
                this.adPlayer.close();
            // With no post-roll ad the manager resets and notifies right away. Otherwise the final
            // notification waits on the post-roll ad: a prepared ad plays at once, anything else
            // is prepared first.
            if(this.adPlayer == null || !this.adPlayer.hasAd())
            {
                reset();
                // If the listener returns false for the timeout, completion is reported instead,
                // so the caller always gets one of the two.
                if(this.eventListener != null && !this.eventListener.notifyPermissionTimeout(this))
                    this.eventListener.notifyCompletion(this);
            } else
            if(VideoAdState.AD_STATE_PREPARED != this.postrollAdState)
            {
                this.postrollAdState = VideoAdState.AD_STATE_PREPARING;
                if(this.eventListener != null)
                    this.eventListener.notifyPostrollAdPreparing(this);
                this.adPlayer.prepare();
            } else
            {
                this.adPlayer.play();
                this.postrollAdState = VideoAdState.AD_STATE_PLAYING;
                if(this.eventListener != null)
                    this.eventListener.notifyPostrollAdPrepared(this, this.adPlayer.getAdDuration());
            }
        }
        return;
    }

	static void onGetLiveInfoFailed(MediaPlayerManager manager, LiveProgInfo info) {
		// A response arriving after the request state has moved on (stopped, already answered) is
		// ignored.
		if (manager.playerState != PlayerMgrState.STATE_CGIING) {
			Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"onGetLiveInfoFailed, state error: " + manager.playerState);
			return;
		}
		Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				"onGetLiveInfoFailed, get live info failed, module: " + info.getErrModule() + ", retCode: "
						+ info.getRetCode());
		manager.reporter.onLiveInfoFailed();
		manager.qualityReport.setRequestTimes(0, 0, 0, 0, 0, 0);
		// A sub error code of 0 is not recorded.
		if (info.getSubErrCode() != 0) {
			manager.qualityReport.setLiveErrorCode(info.getSubErrCode());
		}
		int model;
		int what;
		TVK_NetVideoInfo netInfo;
		// module 10001 carries a cgi response that describes the error
		if (info.getErrModule() == 10001) {
			model = 104;
			what = info.getRetCode();
			netInfo = null;
			// A response that fails to parse still reports the error, just without net info.
			try {
				netInfo = manager.parseLiveInfo(info.getCgiResponse());
				Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"onGetLiveInfoFailed, cgi Error: ");
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"onGetLiveInfoFailed, parse live cgi exception!" + e.getMessage());
			}
		} else {
			model = 123;
			what = 103;
			netInfo = null;
		}
		manager.onPlayError(model, what, 0, 0, "", netInfo);
	}

	// Synchronized, and acts only in PREPARING, so a late or repeated prepared event is logged and
	// ignored.
	private synchronized void onPrepared(Message msg) {

		if (this.playerState != PlayerMgrState.STATE_PREPARING) {
			Logger.log("MediaPlayerManager.java",0, 10, "MediaPlayerMgr",
					"onPrepared, state error: " + playerState);
			return;
		}
		this.continueFlag = false;
		this.playerState = PlayerMgrState.STATE_PREPARED;
		// Integer division drops the remainder, so a duration of 125400 gives 125.
		int bufferType = (int) (getDuration() / 1000L);
		this.reporter.setBufferType(bufferType);
		if (player != null) {
			videoWidth = player.getVideoWidth();
			videoHeight = player.getVideoHeight();
			// Size-dependent recalculation is skipped while either dimension is still unknown (0).
			if ((videoHeight > 0) && (videoWidth > 0)) {
				reCalculateLogPosition();
			}
		}
		// Cached duration is read once and kept while nonzero.
		if ((cachedDuration == 0) && (player != null)) {
			cachedDuration = player.getCachedDuration();
		}
		// A pending seek is applied only when mLastPosition is 2; -1 means nothing pending. It is
		// cleared afterwards so it runs once. A failed seek is logged and does not stop
		// preparation.
		if ((seekPosition >= 0) && (2 == mLastPosition)) {
			Logger.log("MediaPlayerManager.java",0, 40, "MediaPlayerMgr",
					"onPrepared, seekWhenPrepared = " + seekPosition);
			try {
				player.seekTo(seekPosition, 2);
			} catch (Exception e) {
				Logger.log("MediaPlayerManager.java",0, 20, "MediaPlayerMgr",
						"onPrepared, seekTo : "+ e.toString());
			}
			seekPosition = -1;
		}

		// After a switch to the system player, the state from before the switch is restored:
		// paused stays PREPARED, running restarts, PREPARED stays quiet. Only PREPARING goes on to
		// the first-prepare reporting. The early returns also skip playFromProxy below.
		if (hasSwitchedToSystem) {
			if (this.eventListener != null) {
				this.eventListener.notifyInfo(this, 22, null);
			}
			if (this.lastState == PlayerMgrState.STATE_RUNNING) {
				if ((this.basePlayerState == IPlayerBase.PlayerState.PAUSED)
						|| (this.basePlayerState == IPlayerBase.PlayerState.PAUSED_SEEKING)) {
					Logger.log("MediaPlayerManager.java",0, 40,
							"MediaPlayerMgr",
							"switch onPrepared, last state is pause");
					this.playerState = PlayerMgrState.STATE_PREPARED;
				} else {
					try {
						Logger.log("MediaPlayerManager.java",0, 40,"MediaPlayerMgr",
								"switch onPrepared, last state is running");
						if (this.player != null) {
							Logger.log("MediaPlayerManager.java",0, 40,"MediaPlayerMgr",
									"PLAYER_PREPARED, switchpalyer, start auto");
							// State becomes RUNNING before start() so callbacks raised during
							// start see the running state.
							this.playerState = PlayerMgrState.STATE_RUNNING;
							this.player.start();
						} else {
							Logger.log("MediaPlayerManager.java",0, 10,"MediaPlayerMgr",
									"PLAYER_PREPARED, switchpalyer, pointer is null");
						}
					} catch (Exception e) {
						Logger.log("MediaPlayerManager.java",0, 20,"MediaPlayerMgr",
								"StartVideo, Exception happened: "+ e.toString());
						Logger.printException("MediaPlayerMgr", e);
					}
				}
				return;
			} else {
				if (this.lastState == PlayerMgrState.STATE_PREPARED) {
					Logger.log("MediaPlayerManager.java",0, 40,
							"MediaPlayerMgr",
							"switch onPrepared, last state is prepared");
					return;
				} else {
					if (this.lastState == PlayerMgrState.STATE_PREPARING) {
						Logger.log("MediaPlayerManager.java",0, 40,
								"MediaPlayerMgr",
								"switch onPrepared, last state is preparing");
						this.qualityReport
								.setStartTime(this.adEventListener.startTime);
						int totalDuration = (int) getDuration();
						this.qualityReport.setTotalDuration(totalDuration);
						if (!bufferComplete) {
							this.reporter.onLoadingFinished();
						}
						if ((!bufferComplete) && (!isReplay)) {
							this.qualityReport.markPlayStart();
							this.reporter.onPrepared(0, 0, 0, 0, "");
							Logger.log("MediaPlayerManager.java",0, 10,
									"播放量上报",
									"正片缓冲就绪上报播放量");
							this.qualityReport.reportPlayStat(
									this.context, this.currentUrl, 0,
									10, this.adTotalCount,
									this.adErrorCount, reportSource,
									this.adType, this.playerVideoInfo
											.getExtraParamsMap());
							this.adTotalCount = 1;
						}
						if ((this.preAdState == VideoAdState.AD_STATE_NONE)
								|| (this.preAdState == VideoAdState.AD_STATE_DONE)) {
							if (this.eventListener != null) {
								if ((this.videoView != null)
										&& (!this.videoView
												.isSurfaceReady())) {
									this.isSwitchingDefinition = true;
									Logger.log("MediaPlayerManager.java", 0, 20,
											"MediaPlayerMgr",
											"PLAYER_PREPARED, switch player, surface not ready:, wait surface create");
								} else {
									this.eventListener
											.notifyVideoPrepared(this);
								}
							}
						} else {
							Logger.log("MediaPlayerManager.java",0, 40,
											"MediaPlayerMgr",
											"PLAYER_PREPARED, ad is playing, so wait");
						}
					} else {
						return;
					}
				}
			}
		} else {
			this.qualityReport.setStartTime(this.adEventListener.startTime);
			int totalDuration = (int) getDuration();
			this.qualityReport.setTotalDuration(totalDuration);
			// Loading-finished and the play-count report fire only for the first buffering; a
			// rebuffer has bufferComplete set. Replays never count as a play.
			if (!bufferComplete) {
				this.reporter.onLoadingFinished();
			}
			if ((!bufferComplete) && (!isReplay)) {
				this.qualityReport.markPlayStart();
				this.reporter.onPrepared(0, 0, 0, 0, "");
				Logger.log("MediaPlayerManager.java",0, 10, "播放量上报",
						"正片缓冲就绪上报播放量");
				this.qualityReport.reportPlayStat(this.context, this.currentUrl, 0, 10,
						this.adTotalCount, this.adErrorCount,
						reportSource, this.adType,
						this.playerVideoInfo.getExtraParamsMap());
				this.adTotalCount = 1;
			}

			// Video-prepared is held back while a pre-roll ad is active. After the first
			// buffering, a playing pause or mid ad also holds it back.
			if ((this.preAdState == VideoAdState.AD_STATE_NONE)
					|| (this.preAdState == VideoAdState.AD_STATE_DONE)) {
				if ((!this.bufferComplete)
						|| ((this.pauseAdState != VideoAdState.AD_STATE_PLAYING)
								&& (this.midAdState != VideoAdState.AD_STATE_PLAYING))) {
					if (this.eventListener != null) {
						// With the surface not yet created, only the flag is set and no
						// notification is sent here.
						if ((this.videoView != null)
								&& (!this.videoView.isSurfaceReady())) {
							this.isSwitchingDefinition = true;
							Logger.log("MediaPlayerManager.java", 0, 20,
									"MediaPlayerMgr",
									"PLAYER_PREPARED, surface have not create, wait surface create");
						} else {
							this.eventListener.notifyVideoPrepared(this);
						}
					}
				} else {
					Logger.log(
									"MediaPlayerManager.java",0, 40,
									"MediaPlayerMgr",
									"PLAYER_PREPARED, mid ad is playing, so wait, midad state: " + this.midAdState, new Object[0]);
				}
			} else {
				Logger.log("MediaPlayerManager.java",0, 40, "MediaPlayerMgr",
								"PLAYER_PREPARED, pre ad is playing, so wait, state: " + this.preAdState, new Object[0]);
			}
		}
		// Reached only on the normal path and after a switch made while preparing.
		int playID = this.playId;
		playFromProxy(playID);
	}

	private void onPlayComplete(Message msg)
	{
        if(this.playerState == PlayerMgrState.STATE_IDLE || this.playerState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE || this.playerState == PlayerMgrState.STATE_COMPLETE)
        {
            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", (new StringBuilder()).append("IPlayerBase.PLAYER_COMPLETE, state error: ").append(this.playerState).toString());
        } else
        {
            this.playerState = PlayerMgrState.STATE_COMPLETE;
            if(this.playId > 0 && this.downloadProxy != null)
            {
                Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", new Object[] {
                    Integer.valueOf(this.playId)
                });
                this.downloadProxy.stopPlay(this.playId);
                this.downloadProxy.setStatsReporter(null);
                this.playId = 0;
            }
            if(this.adMonitor != null)
                this.adMonitor.close();
            if(this.captureHelper != null)
                this.captureHelper.release();
            if(this.player != null)
            {
                this.qualityReport.setBufferedBytes(this.player.getBufferedBytes());
                this.qualityReport.setDownloadSpeed(this.player.getDownloadSpeed());
                this.qualityReport.setSeekCount(this.player.getSeekCount());
                this.qualityReport.setStallCount(this.player.getStallCount());
            }
            this.player = null;
            long l = System.currentTimeMillis();
            if(this.needReport)
            {
                this.statInfo.setLastCode(4);
                this.statInfo.setLoadTime(l);
                this.qualityReport.reportStats(this.context, this.statInfo, reportSource);
            }
            if(this.reporter != null)
                this.reporter.onStop();
            reportPlayerInfo();
            resetStatus();
            if(this.adPlayer != null)
                this.adPlayer.close();
            if(this.adPlayer == null || !this.adPlayer.hasAd())
            {
                // Unlike the timeout path, a finished session with no post-roll ad also dismisses
                // the ad view and reports stop.
                if(this.adPlayer != null)
                    this.adPlayer.dismiss();
                reset();
                // Live play (type 1) that has a cgi timestamp ends as a permission timeout rather
                // than a normal completion. The timestamp and loop flag are cleared so the next
                // session starts without them.
                if(this.cgiTimestamp != 0L && this.playerVideoInfo.getPlayType() == 1)
                {
                    if(this.eventListener != null)
                    {
                        this.cgiTimestamp = 0L;
                        this.isLoopPlay = false;
                        this.eventListener.notifyPermissionTimeout(this);
                        return;
                    }
                    Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "In Play limited!mOnPermissionTimeoutListener is null!", new Object[] {
                        Integer.valueOf(this.playId)
                    });
                    if(this.eventListener == null)
                        return;
                } else
                if(this.netVideoInfo != null && 2 != this.netVideoInfo.getState() && this.playerVideoInfo.getPlayType() == 2)
                {
                    if(this.eventListener == null)
                        return;
                    this.cgiTimestamp = 0L;
                    this.isLoopPlay = false;
                    if(this.eventListener.notifyPermissionTimeout(this))
                        return;
                    Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "In Play limited!mOnPermissionTimeoutListener is null!", new Object[] {
                        Integer.valueOf(this.playId)
                    });
                    if(this.eventListener == null)
                        return;
                } else
                if(this.eventListener == null)
                    return;
                this.eventListener.notifyCompletion(this);
            } else
            if(VideoAdState.AD_STATE_PREPARED != this.postrollAdState)
            {
                this.postrollAdState = VideoAdState.AD_STATE_PREPARING;
                if(this.eventListener != null)
                    this.eventListener.notifyPostrollAdPreparing(this);
                this.adPlayer.prepare();
            } else
            {
                this.adPlayer.play();
                this.postrollAdState = VideoAdState.AD_STATE_PLAYING;
                if(this.eventListener != null)
                    this.eventListener.notifyPostrollAdPrepared(this, this.adPlayer.getAdDuration());
            }
        }
        return;
    }

	static void dealVideoRequest(MediaPlayerManager manager) {
		// The request start time is taken before either branch so both live and on-demand timing
		// start here.
		manager.startTimeMillis = System.currentTimeMillis();
		int playType = manager.playerVideoInfo.getPlayType();
		boolean isHls = true;
		String s;
		// play type 1 is live, everything else goes through the download facade
		if (1 == playType) {
			manager.liveRequester = LivePlayerFactory.getInstance();
			manager.liveRequester.setOnLiveInfoListener(manager.liveCallback);
			manager.streamFormat = PlayerStrategy.getLiveFormat(manager.context, manager.playerVideoInfo);
			// HLS is requested only when the live format is 2.
			if (2 != manager.streamFormat) {
				isHls = false;
			}
			manager.reporter.onLiveInfoRequest();
			manager.liveRequestId = manager.liveRequester.getLiveInfo(manager.userInfo,
					manager.playerVideoInfo.getVid(), manager.definition, isHls,
					PlayerStrategy.getLiveStreamType(manager.context, manager.isAudioOnly),
					manager.playerVideoInfo.getExtraParamsMap());
			manager.qualityReport.markRequestSent();
			s = "Send out request... | vid=" + manager.playerVideoInfo.getVid() + " | def=" + manager.definition
					+ " | isHls=" + isHls + " playID = " + manager.liveRequestId;
		} else {
			// Global facade settings are applied before a facade is picked, so either facade sees
			// the current login.
			FacadeFactory.getConfig().setCookie(manager.userInfo.getLoginCookie());
			FacadeFactory.getConfig().setOpenApi(manager.userInfo.getOpenId(), manager.userInfo.getAccessToken(),
					manager.userInfo.getOauthConsumeKey(), manager.userInfo.getPf());
			FacadeFactory.getConfig().setVip(manager.userInfo.isVip());
			FacadeFactory.getConfig().setPlatform(101, 6);
			TVK_PlayerVideoInfo info = manager.playerVideoInfo;
			String def = manager.definition;
			// Ternary binds loosest, so this reads (use_proxy || (info and def present and the
			// checker asks for a proxy)) ? proxy : direct. An empty definition never consults the
			// checker and falls back to the direct facade unless use_proxy is set.
			manager.downloadProxy = MediaPlayerConfig.PlayerConfig.use_proxy || info != null
					&& !TextUtils.isEmpty(def) && FacadeFactory.getProxyChecker() != null
					&& FacadeFactory.getProxyChecker().needProxy(info.getVid(), def)
					? FacadeFactory.getProxyFacade() : FacadeFactory.getDirectFacade();
			if (manager.downloadProxy != null) {
				manager.downloadProxy.setCookie(manager.userInfo.getLoginCookie());
				manager.downloadProxy.setOpenApi(manager.userInfo.getOpenId(), manager.userInfo.getAccessToken(),
						manager.userInfo.getOauthConsumeKey(), manager.userInfo.getPf());
			}
			int downloadType = PlayerStrategy.getDownloadType(manager.context, manager.playerVideoInfo,
					manager.definition);
			manager.reporter.setDownloadType(downloadType);
			manager.onBeforeVideoRequest();
			try {
				manager.downloadProxy.setStatsReporter(manager.downloadCallback);
				manager.playId = manager.downloadProxy.startPlay(downloadType, manager.playerVideoInfo.getCid(),
						manager.playerVideoInfo.getVid(), manager.definition, manager.playerVideoInfo.isNeedCharge(),
						manager.playerVideoInfo.isDrm(), manager.userInfo.getUpc(), 0,
						manager.playerVideoInfo.getExtraParamsMap());
			} catch (Exception e) {
				Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
						"dealVideoRequest, download start failed, " + e.toString());
				// A failed start reports an error carrying the start position and returns before
				// any play-count report or request timing.
				manager.onPlayError(123, 105, 0, (int) manager.startPosition, "", null);
				return;
			}
			manager.qualityReport.setProxyInfo(FacadeFactory.getConfig().getProxyInfo());
			if (!manager.isReplay) {
				Logger.log("MediaPlayerManager.java", 0, 10, "播放量上报",
						"获取正片信息开始上报播放量");
				// The play count is reported with the current adCurrentIndex before it is set to
				// 1, and only for a first play, not a replay.
				manager.qualityReport.reportPlayStat(manager.context, null, 0, 6, manager.adCurrentIndex,
						manager.adErrorCount, reportSource, manager.adType,
						manager.playerVideoInfo.getExtraParamsMap());
				manager.adCurrentIndex = 1;
			}
			manager.qualityReport.markRequestSent();
			manager.reporter.onVideoInfoRequest();
			s = "Send out request... | vid=" + manager.playerVideoInfo.getVid() + " | def=" + manager.definition
					+ " | type=" + manager.getTypeName(manager.definitionNames, downloadType) + " playDWID = "
					+ manager.playId;
		}
		Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", s);
	}
}
