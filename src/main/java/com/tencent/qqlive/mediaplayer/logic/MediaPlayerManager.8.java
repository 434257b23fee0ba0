package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.OfflineReport;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * 播放器核心管理类
 * 
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

    private HandlerThread handlerThread;
    MessageHandler handler; // 播放器消息处理器
    Context context; // 播放器上下文
    IVideoViewBase videoView; // 视频渲染的View
    AudioManager.OnAudioFocusChangeListener audioFocusListener; // 音频焦点改变监听器
    ListenerManager eventListener; // 点播事件监听器

    IPlayerBase player; // 播放器实体
    PlayerMgrState playerState; 
    /**
     * Written in onSurfaceDestroyed and read in onSurfaceCreated.
     */
    private PlayerMgrState pendingPlayerState; // 播放器之前状态

    TVK_PlayerVideoInfo playerVideoInfo; // 播放器基本信息
    TVK_UserInfo userInfo;

    private String[] playUrls; // 当前播放的URL列表（先确定了源，再获取url的场景）
    private String currentUrl; // 当前播放的URL
    
    VideoAdState preAdState; // 片头广告状态
    AdInfo adHelper2; // 广告统计模块
    com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2 reporter;

    int adCurrentIndex;
    com.tencent.qqlive.mediaplayer.videoad.VideoPreAd preAdBase; // 片头广告
    private com.tencent.qqlive.mediaplayer.videoad.VideoPreAd.VideoPreAdListener adListener; // 片头广告事件监听器

    VideoAdState midAdState; // 片中广告状态
    VideoAdState pauseAdState; // 中断前的片中广告状态
    VideoAdState postrollAdState; // 片尾广告状态
    com.tencent.qqlive.mediaplayer.videoad.VideoMidAd adController; // 片中广告
    com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAd adPlayer; // 片尾广告

    int adType; 

    private com.tencent.qqlive.mediaplayer.capture.ImageCapture captureHelper;
    private boolean isCapturing;
    private String capturePath;

    // 播放器统计数据
    PlayerQualityReport qualityReport; // 播放器上报模块
    private boolean needReport;

    boolean isAudioOnly;

    private boolean isSwitchingDefinition;
    boolean isReplay;
    String definition; // 清晰度
    private int playerType;

    private boolean continueFlag;
    private boolean hasSwitchedToSystem;
    /**
     * Resume point saved when the surface is lost; continueLastPlay opens the player here.
     */
    private long lastPosition;
    private long cachedDuration;
    private long endPosition;

    private final int MSG_LOAD_MID_AD;
    private final int MSG_PLAYINFO_ERROR;
    private final int MSG_INTERNAL_6;
    private final int retryLimit;

    // 工具类
    com.tencent.httpproxy.b.ProxyController downloadProxy; // 下载模块
    com.tencent.qqlive.mediaplayer.live.LivePlayer liveRequester; // 直播相关请求模块
    OfflineReport adReport;
    static int reportSource; // 播放器源
   
    int adErrorCount;
    int playId;
    int liveRequestId;
    int mediaFormat;
    long startTimeMillis;

    Object adContext;
    TVK_IMediaPlayer.OnGetUserInfoListener userInfoListener; // 获取播放器用户信息监听器
    com.tencent.httpproxy.b.ProxyStats downloadCallback; // 下载模块监听器
 
    SparseArray<String> definitionNames;
    
    long adPrepareStartTime;
    long startPosition;
    long adPlayStartTime;
    long adPreparedTime;
  
    boolean bufferComplete;

    PlayerCallback playerCallback;
    PlayerHelper playerHelper;
    
    /**
     * The message is kept in its own field and not passed to super. getMessage() therefore returns
     * null; use getErrorMessage().
     */
    public class InternException extends RuntimeException {
        private int errorCode = 0;
        private String errorMessage;

        public InternException(int errorCode, String errorMessage) {
            super();
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    class PendingError {
        int code;
        int adPosition;
        int arg2;
        int count;
        String message;
        Object payload;
    }

    /**
     * STOPPED_CAN_CONTINUE is set when the surface is lost and the player released or the request
     * dropped. continueLastPlay accepts only this state.
     */
    public enum PlayerMgrState {
        STATE_IDLE, STATE_CGIING, STATE_CGIED, STATE_PREPARING, STATE_PREPARED, STATE_RUNNING, STATE_COMPLETE, STATE_ERROR, STATE_STOPPED_CAN_CONTINUE
    }

    public enum VideoAdState {
        AD_STATE_NONE, AD_STATE_CGIING, AD_STATE_PREPARING, AD_STATE_PREPARED, AD_STATE_PLAYING, AD_STATE_DONE
    }

    /**
     * 按片尾广告当前所处阶段上报片尾广告事件
     */
    static void reportPostrollAdEvent(MediaPlayerManager manager, int playedTime) {
        // Reports how far the post-roll got when it was left. NONE and DONE are only logged and
        // send no report.
        switch (manager.postrollAdState) {
            case AD_STATE_CGIING:
                manager.adReport.setStep(OfflineReport.EXIT_WHILE_CGIING);
                manager.adReport.setErrorCode(0);
                break;
            case AD_STATE_PREPARING:
                manager.adReport.setStep(OfflineReport.EXIT_WHILE_PREPARING);
                manager.adReport.setErrorCode(0);
                manager.adReport.setCostTime((int) (System.currentTimeMillis() - manager.adPrepareStartTime));
                break;
            case AD_STATE_PREPARED:
                manager.adReport.setStep(OfflineReport.EXIT_WHILE_PREPARED);
                manager.adReport.setErrorCode(0);
                manager.adReport.setCostTime((int) (System.currentTimeMillis() - manager.adPreparedTime));
                break;
            case AD_STATE_PLAYING: {
                // A playedTime of 0 falls back to wall-clock time since adPlayStartTime. The cost
                // time always uses wall-clock time.
                int time = playedTime == 0 ? (int) (System.currentTimeMillis() - manager.adPlayStartTime) : playedTime;
                manager.adReport.setStep(OfflineReport.EXIT_WHILE_PLAYING);
                manager.adHelper2.setPlayedTime(time);
                manager.adReport.setCostTime((int) (System.currentTimeMillis() - manager.adPlayStartTime));
                break;
            }
            default:
                Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "\u540e\u8d34\u7247\u5e7f\u544a\u4e8b\u4ef6,\u5f53\u524d\u72b6\u6001=" + manager.postrollAdState);
                return;
        }
        manager.adReport.setResultCode(0);
        manager.qualityReport.report(manager.context, manager.adReport, reportSource);
    }

    /**
     * 初始化Handler线程
     */
    private void initHandler() {
        // The thread is created once per instance. If building the handler throws, a second thread
        // is started and the handler is built on its looper.
        if (null == handlerThread) {
            handlerThread = new HandlerThread("MediaPlayerMgr");
            handlerThread.start();
            try {
                handler = new MessageHandler(handlerThread.getLooper());
            } catch (Exception e) {
                handlerThread = new HandlerThread("MediaPlayerMgr");
                handlerThread.start();
                handler = new MessageHandler(handlerThread.getLooper());
            }
        }
    }

    /**
     * 开启广告播放
     */
    final void playAdIfNeeded() {

        // Skipping the pre-roll sets its state to NONE, so the surface callbacks treat it as
        // finished. The listener is told the video itself is preparing.
        if (!PlayerInfo.needAd || (isReplay) || playerVideoInfo.isScreenShotPage()) {// 如果不需要广告，或者是replay，或者视频截图则
            Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Need not play ad");

            preAdState = VideoAdState.AD_STATE_NONE;

            if (eventListener != null) {
                eventListener.notifyVideoPreparing(this);
            }
            return;
        } else {
            Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Need play ad");

        }

        qualityReport.markAdRequest(1);

        reporter.setSkipReport(true);
        
        if (eventListener != null) {
            eventListener.notifyPreAdPreparing(this);
        }
        preAdBase = com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory.createPreAd(context, videoView, adContext);

        if (preAdBase != null) {
            try {
                preAdBase.setAdListener(adListener);
                preAdState = VideoAdState.AD_STATE_CGIING;
                adPrepareStartTime = System.currentTimeMillis();
                preAdBase.requestAd(playerVideoInfo, definition, userInfo);
                if (preAdBase != null) {
                    qualityReport.setAdRequestTime(preAdBase.getRequestTime());
                }

                // 播放量上报
                adHelper2.setStep(AdInfo.STEP_AD_REQUEST);
                qualityReport.report(context, adHelper2, reportSource);

                Logger.log("MediaPlayerManager.java", 0, 10, "播放量上报", "获取广告信息开始上报播放量");
                qualityReport.report(context, null, 0, 5, adCurrentIndex, adErrorCount, MediaPlayerManager.reportSource,
                        adType, playerVideoInfo.getExtraParamsMap());
                // Set after the play-count report, so that report still carries the earlier index.
                adCurrentIndex = 1;

            } catch (Exception e) {
                Logger.log("MediaPlayerMgr", e);
            }
        } else {
            // Unlike the no-ad branch, no video-preparing notice is sent when the ad instance
            // cannot be created.
            Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "create ad instance failed");
            preAdState = VideoAdState.AD_STATE_NONE;
            return;
        }
    }

    /**
     * Surface变为可用
     */
    final synchronized void onSurfaceCreated() {
        // Ownership of the new surface goes in priority order: an active pre-roll, then an active
        // mid-roll, then a playing post-roll, then the main video. Active means CGIING, PREPARING,
        // PREPARED or PLAYING.
        if ((preAdState != VideoAdState.AD_STATE_PLAYING) && (preAdState != VideoAdState.AD_STATE_CGIING)
                && (preAdState != VideoAdState.AD_STATE_PREPARING) && (preAdState != VideoAdState.AD_STATE_PREPARED)) {
            if ((midAdState != VideoAdState.AD_STATE_PLAYING) && (midAdState != VideoAdState.AD_STATE_CGIING)
                    && (midAdState != VideoAdState.AD_STATE_PREPARING) && (midAdState != VideoAdState.AD_STATE_PREPARED)) {
                if (postrollAdState == VideoAdState.AD_STATE_PLAYING) {
                    if (adPlayer == null) {
                        Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onSurfaceCreated, state is error");
                        postrollAdState = VideoAdState.AD_STATE_DONE;
                        return;
                    }
                    this.hasSwitchedToSystem = false;
                    if (null != userInfoListener) {
                        userInfo = userInfoListener.onGetUserInfo(this);
                    }
                    adPlayer.setUserInfo(userInfo);
                    adPlayer.start();
                    return;
                }
                // Outside STOPPED_CAN_CONTINUE nothing is reopened, except a pending definition
                // switch, which is opened on the handler thread.
                if (playerState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
                    if (playerState == PlayerMgrState.STATE_CGIING) {
                        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated, cgiing ,return");
                    }else if (isSwitchingDefinition) {
                        this.hasSwitchedToSystem = false;
                        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        		"onSurfaceCreated, open MediaPlayer really, url:" + currentUrl + "mMediaFormat : " + mediaFormat + " mStartPosition:" + startPosition);
                    	isSwitchingDefinition = false;
                    	// The definition-switch open runs on the handler thread, not inside this
                    	// synchronized callback.
                    	handler.post(new PlayerEventNotifyTask(this));
					}
                    return;
                }
            } else {
                // Without a mid-roll controller the mid-roll is marked DONE. The main video
                // continues only if it had been stopped.
                if (adController == null) {
                    Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onSurfaceCreated, mid is null");
                    this.hasSwitchedToSystem = false;
                    midAdState = VideoAdState.AD_STATE_DONE;
                    if (playerState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
                        return;
                    }
                } else {
                    this.hasSwitchedToSystem = false;
                    if (null != userInfoListener) {
                        userInfo = userInfoListener.onGetUserInfo(this);
                    }
                    adController.setUserInfo(userInfo);
                    // The mid-roll is resumed only if onSurfaceDestroyed stopped the main player.
                    // It then falls through to continueLastPlay, which reopens the main player
                    // while suppressing the video-preparing notice.
                    if (playerState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
                        return;
                    }
                    adController.resume();
                }
            }
            continueLastPlay();

        } else {
            if (preAdBase == null) {
                Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onSurfaceCreated, pread is null");
                preAdState = VideoAdState.AD_STATE_DONE;
            } else {
                Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "onSurfaceCreated, mgrStateBeforeInterrupt: " + pendingPlayerState);
                // onSurfaceDestroyed released the main player in these states while the pre-roll
                // was active. Rolling back to CGIED means the main video must be opened again
                // rather than treated as prepared.
                if ((pendingPlayerState == PlayerMgrState.STATE_CGIED) || (pendingPlayerState == PlayerMgrState.STATE_PREPARING)
                        || (pendingPlayerState == PlayerMgrState.STATE_PREPARED)) {
                    playerState = PlayerMgrState.STATE_CGIED;
                }
                this.hasSwitchedToSystem = false;
                if (null != userInfoListener) {
                    userInfo = userInfoListener.onGetUserInfo(this);
                }
                preAdBase.setUserInfo(userInfo);
                preAdBase.resume();
            }
        }
    }

    /**
     * 播放器Surface不可用
     */
    final synchronized void onSurfaceDestroyed() {
        // Snapshot taken before any branch below changes playerState. onSurfaceCreated reads
        // pendingPlayerState to decide how far the main video had got.
        pendingPlayerState = playerState;
        pauseAdState = midAdState;

        if (((preAdState == VideoAdState.AD_STATE_PLAYING) || (preAdState == VideoAdState.AD_STATE_CGIING)
                || (preAdState == VideoAdState.AD_STATE_PREPARING) || (preAdState == VideoAdState.AD_STATE_PREPARED))
                && (preAdBase != null)) {
            if (preAdBase == null) {
                Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSurfaceDestory, pointer is null");
            } else {
                preAdBase.pause();
            }
            try {
                // The main video has not started under a pre-roll, so its resume point is the
                // requested start, not the player position.
                lastPosition = startPosition;
                // Only a PREPARING or PREPARED main player is released here. In any other state
                // the player and playerState are left as they are.
                if (((playerState == PlayerMgrState.STATE_PREPARED) || (playerState == PlayerMgrState.STATE_PREPARING))
                        && (player != null)) {
                    if (playerState == PlayerMgrState.STATE_PREPARED) {
                        cachedDuration = (int) player.getDuration();
                    }
                    stopStatTimer();
                    playerState = PlayerMgrState.STATE_CGIED;
                    Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "OnSurfaceDestory, pread, stop player, lastPosition: " + lastPosition + " isPaused: " + player.isPaused());
                    isCapturing = false;
                    try {
                        // A failing pause is ignored so that release still runs.
                        player.pause();
                    } catch (Exception ex) {
                    }
                    player.release();
                } else {
                    Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "OnSurfaceDestory, pread, stop player, mgrState: " + playerState);
                    return;
                }
            } catch (Exception e) {
                Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OnSurfaceDestory,stop mediaplayer, Exception happened: "
                        + e.toString());
            }

            // Cleared even if release threw, so no later call reaches a released player.
            player = null;
            return;
        }
        if (((midAdState == VideoAdState.AD_STATE_PLAYING) || (midAdState == VideoAdState.AD_STATE_CGIING)
                || (midAdState == VideoAdState.AD_STATE_PREPARING) || (midAdState == VideoAdState.AD_STATE_PREPARED))
                && (adController != null)) {
            if (adController == null) {
                Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSurfaceDestory, midAdBase pointer is null");
            } else {
                adController.pause();
            }
            try {
                // A PREPARED player has not started, so startPosition is kept; otherwise the
                // current position becomes the resume point. STOPPED_CAN_CONTINUE lets
                // continueLastPlay reopen from it.
                if (playerState == PlayerMgrState.STATE_PREPARED) {
                    lastPosition = startPosition;
                    cachedDuration = (int) player.getDuration();
                } else {
                    lastPosition = (int) player.getCurrentPosition();
                    cachedDuration = (int) player.getDuration();
                }

                stopStatTimer();
                playerState = PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
                Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "OnSurfaceDestory, midad, stop player, lastPosition: " + lastPosition + " isPaused: " + player.isPaused());

                isCapturing = false;
                if (captureHelper != null) {
                    captureHelper.cancel();
                }
                try {
                    player.pause();
                } catch (Exception ex) {
                }
                player.release();
            } catch (Exception e) {
                Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OnSurfaceDestory,stop mediaplayer, Exception happened: "
                        + e.toString());
            }

            player = null;
            return;
        }

        // The post-roll is only paused; the main player is not touched.
        if ((postrollAdState == VideoAdState.AD_STATE_PLAYING) && (preAdBase != null)) {
            if (adPlayer == null) {
                Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSurfaceDestory, pointer is null");
            } else {
                adPlayer.pause();
            }
            return;
        }

        try {
            // No player exists yet in these states, so only the request is dropped. Emptying
            // currentUrl makes continueLastPlay issue a fresh request instead of reopening a stale
            // URL.
            if ((playerState == PlayerMgrState.STATE_CGIING) || (playerState == PlayerMgrState.STATE_CGIED)) {
                currentUrl = "";
                playUrls = null;
                capturePath = "";
                playerState = PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
                return;
            } else if (player == null) {
                Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OnSurfaceDestory,Pointer 'mMediaPlayer' is NullPointer!!");
                return;
            } else if (((playerState == PlayerMgrState.STATE_CGIING)) || ((playerState == PlayerMgrState.STATE_CGIED))
                    || playerState == PlayerMgrState.STATE_PREPARING) {
                // A preparing player has no position or duration yet; the start position is reused
                // and the duration is 0.
                lastPosition = startPosition;
                cachedDuration = 0;
            } else if (playerState == PlayerMgrState.STATE_PREPARED) {
                lastPosition = startPosition;
                cachedDuration = (int) player.getDuration();
            } else {
                lastPosition = (int) player.getCurrentPosition();
                cachedDuration = (int) player.getDuration();
            }

            stopStatTimer();
            playerState = PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
            Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnSurfaceDestory, stop player, lastPosition: "
                    + lastPosition + " isPaused: " + player.isPaused());

            isCapturing = false;
            if (captureHelper != null) {
                captureHelper.cancel();
            }
            try {
                player.pause();
            } catch (Exception ex) {
            }
            player.release();
            player = null;
        } catch (Exception e) {
            Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OnSurfaceDestory,stop mediaplayer, Exception happened: "
                    + e.toString());
            Logger.log("MediaPlayerMgr", e);
        }
    }

    /**
     * Precondition: playerState is STOPPED_CAN_CONTINUE; any other state is only logged. With an
     * empty URL it requests play info again, live or through the download proxy. Otherwise it
     * recreates the player at lastPosition.
     */
    private void continueLastPlay() {
        if (playerState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "ContinueLastPlay, state error: " + playerState);
        } else {
            if (eventListener != null) {
                // 片中广告或片头广告未结束时不通知视频准备
                boolean tryFlag = false;
                if (midAdState == VideoAdState.AD_STATE_PLAYING) {
                    tryFlag = true;
                }

                if (preAdState == VideoAdState.AD_STATE_CGIING) {
                    tryFlag = true;
                }

                if (preAdState == VideoAdState.AD_STATE_PREPARING) {
                    tryFlag = true;
                }

                if (preAdState == VideoAdState.AD_STATE_PREPARED) {
                    tryFlag = true;
                }

                if (preAdState == VideoAdState.AD_STATE_PLAYING) {
                    tryFlag = true;
                }

                if (!tryFlag) {
                    eventListener.notifyVideoPreparing(this);
                }
            }

            this.continueFlag = true;
            this.hasSwitchedToSystem = false;
            if (TextUtils.isEmpty(currentUrl)) {
                Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "ContinueLastPlay, url is null, try again cgi ");
                playerState = PlayerMgrState.STATE_CGIING;
                // The previous proxy task is stopped before a new one starts; playId -1 means no
                // task is held.
                if ((playId > 0) && (downloadProxy != null)) {
                    Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "mIDownloadProxy.stopPlay(mPlayID=%d)", playId);
                    downloadProxy.stopPlay(playId);
                    downloadProxy.setStatsReporter(null);
                    playId = -1;
                }

                startTimeMillis = System.currentTimeMillis();

                if (1 == playerVideoInfo.getPlayType()) {
                    // mediaFormat 2 is passed as the isLiveP2P flag of the live request.
                    boolean isLiveP2P = 2 == mediaFormat;

                    liveRequestId = liveRequester.requestLive(userInfo, playerVideoInfo.getVid(), definition, isLiveP2P, PlayerInfo.getNetworkType(context, isAudioOnly),
                            playerVideoInfo.getExtraParamsMap());
                } else {
                    int format = PlayerInfo.getVideoFormat(context, playerVideoInfo, definition);
                    Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ContinueLastPlay, Send out request... | vid=" + playerVideoInfo.getVid() + " | def="
                            + definition + " | type=" + getErrorName(definitionNames, format));

                    // 标记开始下载视频
                    com.tencent.httpproxy.b.ProxyRegistry.getInfoStore().reportState(101, 6);
                    reportDwInfo();
                    try {
                        downloadProxy.setStatsReporter(downloadCallback);
                        playId = downloadProxy.startTask(format, playerVideoInfo.getCid(), playerVideoInfo.getVid(), definition, playerVideoInfo.isNeedCharge(),
                                playerVideoInfo.isDrm(), userInfo.getUpc(), 0, playerVideoInfo.getExtraParamsMap());
                    } catch (Exception e) {
                        Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ContinueLastPlay, download start failed, " + e.toString());
                        // A download start failure reports 123/100 at startPosition and leaves
                        // playerState at CGIING.
                        notifyError(123, 100, 0, (int) startPosition, "", null);
                        return;
                    }

                    if (qualityReport != null) {
                        qualityReport.setDownloadInfo(com.tencent.httpproxy.b.ProxyRegistry.getInfoStore().getLastUrl());
                    }
                }
            } else {
                try {
                    // Set before the player is recreated for the resumed URL.
                    bufferComplete = true;
                    playerState = PlayerMgrState.STATE_PREPARING;
                    int proxyType = this.playerType;
                    Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ContinueLastPlay, startpos: " + lastPosition + ", url: " + currentUrl);

                    createPlayer(proxyType);
                    // Play type 1 is passed to the player as 1, every other type as 2.
                    player.open(currentUrl, playUrls, playerVideoInfo.getPlayType() == 1 ? 1 : 2, mediaFormat, lastPosition, endPosition,
                            playerVideoInfo.isOnlyAudio());
                    // startPosition follows the resume point. If the surface is lost again while
                    // the reopened player is still PREPARING or PREPARED, onSurfaceDestroyed saves
                    // this same position instead of zero or an older start.
                    startPosition = lastPosition;
                    // 开启1s定时器
                    startStatTimer();
                } catch (InternException e) {
                    Logger.log("MediaPlayerMgr", e);
                    Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ContinueLastPlay error: " + e.getErrorMessage());

                    if ((playId > 0) && (downloadProxy != null)) {
                        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "mIDownloadProxy.stopPlay(mPlayID=%d)", playId);
                        downloadProxy.stopPlay(playId);
                        downloadProxy.setStatsReporter(null);
                    }
                    // An InternException supplies its own error code; any other exception is
                    // reported as 102. Both report lastPosition.
                    notifyError(123, e.getErrorCode(), 0, (int) lastPosition, "", null);
                } catch (Exception e) {
                    Logger.log("MediaPlayerMgr", e);
                    Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ContinueLastPlay error: " + e.toString());

                    if ((playId > 0) && (downloadProxy != null)) {
                        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "mIDownloadProxy.stopPlay(mPlayID=%d)", playId);
                        downloadProxy.stopPlay(playId);
                        downloadProxy.setStatsReporter(null);
                    }
                    notifyError(123, 102, 0, (int) lastPosition, "", null);
                }

            }
        }
    }

    /**
     * True only in RUNNING and when the player says so. A null or throwing player counts as not
     * playing.
     */
    private boolean isPlaying2() {
        if (playerState != PlayerMgrState.STATE_RUNNING) {
            return false;
        }
        try {
            return player.isPlaying();
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 打开MediaPlayer播放器
     */
    final void openMediaPlayerByUrl2() {
        // The state becomes PREPARING before the player is created. Open uses the single URL, play
        // type 2, format 0, startPosition and not audio-only. Errors report position 0.
        try {
            playerState = PlayerMgrState.STATE_PREPARING;
            int proxyType = choosePlayer();
            createPlayer(proxyType);
            player.open(currentUrl, null, 2, 0, startPosition, endPosition, false);
        } catch (InternException e) {
            Logger.log("MediaPlayerMgr", e);
            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl,open error: " + e.toString());
            notifyError(123, e.getErrorCode(), 0, 0, "", null);
        } catch (Exception e) {
            Logger.log("MediaPlayerMgr", e);
            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl,open error: " + e.toString());
            notifyError(123, 102, 0, 0, "", null);
        }
    }

}
