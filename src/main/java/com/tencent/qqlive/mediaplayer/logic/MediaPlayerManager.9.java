package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.b.ProxyController;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.danmu.manager.DanmuManager;
import com.tencent.qqlive.mediaplayer.live.LivePlayer;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.AdReportInfo;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.sysinfo.BatteryInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.AdPlayerBase;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdItem;
import com.tencent.qqlive.mediaplayer.videoad.VideoMidAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.util.List;
import java.util.Properties;
import java.util.Timer;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

    private final int MSG_PLAY_AFTER_AD;
    private final int MSG_INTERNAL_7;
    private final int MSG_LOAD_MID_AD;

    private final int retryLimit;

    private Timer statTimer;

    boolean needReport;
    private boolean hasSwitchedToSystem;
    boolean isAudioOnly;
    private boolean isHevc;
    private boolean enableUiController;
    private boolean enableDanmu;
    private boolean isDanmuEnabled;

    int playId;
    int retryCount;
    private boolean hasPrepared;
    private int mReportStep;

    MediaPlayerManager.PlayerMgrState playerState;
    VideoAdState preAdState;
    VideoAdState midAdState;
    VideoAdState postrollAdState;
    VideoAdState midAdState2;
    VideoAdState pauseAdState;

    Context context;
    ListenerManager eventListener;
    AudioManager audioManager;
    DanmuManager danmuManager;

    PlayerQualityReport2 reporter;
    TVK_PlayerVideoInfo playerVideoInfo;
    private TVK_NetVideoInfo netVideoInfo;
    TVK_UserInfo userInfo;
    private String currentUrl;

    IPlayerBase player;
    VideoPreAd preAdBase;
    VideoPauseAd adMonitor;
    AdPlayerBase adLoader;
    VideoPostrollAd adPlayer;

    VideoMidAd adController;
    private HandlerThread handlerThread;
    private PlayerQualityReport2.AdListener2 reportListener;
    private PlayerTimerTask playCallbacks;
    AdReportInfo adReport;
    int adType;

    LivePlayer liveRequester;
    LiveProgInfo liveProgInfo;
    int liveRequestId;

    AudioManager.OnAudioFocusChangeListener audioFocusListener;
    boolean hasAudioFocus;

    MessageHandler handler;
    TVK_IMediaPlayer.OnGetUserInfoListener userInfoListener;
    private PendingError pendingError;

    List<VideoAdItem> midAdList;
    List<VideoAdItem> midAdList2;

    private boolean continueFlag;
    String reportSource;
    boolean bufferComplete;
    boolean isPreRollPlaying;
    boolean hasStarted;
    private boolean isOnline;
    private boolean isLoopback;
    private boolean isDebugMode;

    private int lastBufferPercent;
    private int bufferPercent;
    private int cachedBufferPercent;
    private long cachedDuration;
    private int videoWidth;
    private int videoHeight;
    private int seekPosition;
    long startPosition;
    boolean isReplay;

    private boolean isAutoPlay;
    private int logoX;
    private int logoY;
    private int logoHeight;
    private int logoWidth;

    boolean isFullScreen;
    private boolean isSwitchingDefinition;
    private long lastPosition;
    private boolean buffering;
    private long lastAdPosition;
    private boolean isBackgroundPlay;
    private boolean isCapturing;

    int adErrorCount;
    int adTotalCount;
    int adCurrentIndex;
    int adCompleteCount;

    ProxyController downloadProxy;
    private ImageCapture captureHelper;
    long adPrepareStartTime;
    long adPlayStartTime;

    private IPlayerBase.PlayerState basePlayerState;
    private PlayerMgrState lastState;
    private PlayerMgrState pendingPlayerState;
    private int bufferDurationA;
    private int bufferDurationB;
    private int bitrate;
    private int adIndex;
    PlayerQualityReport qualityReport;
    AdInfo adHelper;
    IVideoViewBase videoView;

    class PendingError {
        int errorType;
        int errorCode;
        int arg1;
        int arg2;
        String detail;
        Object extra;
    }

    /**
     * State of one ad slot (pre-roll, mid, post-roll, pause). It runs from NONE through the CGI
     * request, preparing and playing, to DONE.
     */
    public enum VideoAdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE,
    }

    /**
     * The order of these constants matters because choosePlayer compares ordinals. Inserting a
     * constant before STATE_CGIED changes which states are allowed to choose a player.
     */
    public enum PlayerMgrState {
        STATE_IDLE,
        STATE_CGIING,
        STATE_CGIED,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_RUNNING,
        STATE_COMPLETE,
        STATE_ERROR,
        STATE_STOPPED_CAN_CONTINUE
    }

    static int reportType;

    /**
     * Puts the manager back to its idle state. It gives up audio focus, releases every ad object,
     * cancels the live request and stops the handler thread. It may run off the main thread; the
     * view work is then posted to the main thread.
     */
    final void reset() {
        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "reset, game over");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        hasAudioFocus = false;

        enableDanmu = false;

        player = null;
        playerState = PlayerMgrState.STATE_IDLE;
        preAdState = VideoAdState.AD_STATE_NONE;
        midAdState = VideoAdState.AD_STATE_NONE;
        postrollAdState = VideoAdState.AD_STATE_NONE;
        midAdState2 = VideoAdState.AD_STATE_NONE;
        pauseAdState = VideoAdState.AD_STATE_NONE;
        pendingPlayerState = PlayerMgrState.STATE_IDLE;
        lastState = PlayerMgrState.STATE_IDLE;
        basePlayerState = IPlayerBase.PlayerState.IDLE;
        isSwitchingDefinition = false;
        stopStatTimer();

        retryCount = 0;
        hasSwitchedToSystem = false;

        lastBufferPercent = 0;
        cachedBufferPercent = 0;

        startPosition = 0;
        cachedDuration = 0;

        reportSource = "";
        isReplay = false;
        bufferComplete = false;
        continueFlag = false;

        // -1 marks that there is no current play id. seekPosition uses -1 the same way for no
        // pending seek.
        playId = -1;
        adIndex = 0;
        adTotalCount = 0;
        adCurrentIndex = 0;
        adCompleteCount = 0;
        adErrorCount = 0;
        mReportStep = 1;

        hasStarted = false;
        isDanmuEnabled = false;
        adPrepareStartTime = 0;
        isOnline = false;
        bufferPercent = 0;
        needReport = false;
        hasPrepared = false;

        isFullScreen = false;
        isPreRollPlaying = false;
        isLoopback = false;
        isDebugMode = false;

        seekPosition = -1;

        isAudioOnly = false;
        isHevc = false;
        reportListener = null;

        netVideoInfo = null;

        midAdList2 = null;
        midAdList = null;

        if (videoView != null) {
            // The view and danmu overlay are changed only on the main thread. From any other
            // thread the reset is posted there instead.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                MainThreadPoster.post(new ViewResetTask(this));
            } else {
                if ((videoView != null) && (danmuManager != null)) {
                    ((FrameLayout) videoView).removeView(danmuManager.getView());
                    danmuManager = null;
                }
                videoView.resetView();
            }
        }

        if (preAdBase != null) {
            try {
                // Listeners and callbacks are cleared before release so that events raised during
                // release do not reach this manager. Each ad object has its own try block, so an
                // exception from one still lets the others be released.
                preAdBase.setListener(null);
                preAdBase.release();
                preAdBase = null;
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        }

        if (adController != null) {
            try {
                adController.setListener(null);
                adController.release();
                adController = null;
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        }

        if (adMonitor != null) {
            try {
                adMonitor.setCallback(null);
                adMonitor.release();
                adMonitor = null;
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        }

        if (adLoader != null) {
            try {
                adLoader.setCallback(null);
                adLoader.release();
                adLoader = null;
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        }

        if (adPlayer != null) {
            try {
                adPlayer.setListener(null);
                adPlayer.release();
                adPlayer = null;
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        }

        if (liveRequester != null) {
            liveRequester.setListener(null);
        }

        if (handler != null) {
            // Pending messages are dropped before the handler thread quits below, so no queued
            // work runs against the reset state.
            handler.removeCallbacksAndMessages(null);
        }

        if (BatteryInfo.isRegistered()) {
            BatteryInfo.unregister();
        }

        // A positive liveRequestId marks a live request still in flight. It is set to -1 after
        // cancelling so it is not cancelled twice.
        if (liveRequestId > 0 && liveRequester != null) {
            Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "reset, stop livePlay, mLivePlayID: " + liveRequestId);
            liveRequester.cancel(liveRequestId);
            liveRequestId = -1;
            liveProgInfo = null;
        }

        // The thread quits last, after its handler has been emptied above.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Clears the per-play statistics that reset() leaves alone.
     */
    private void resetStatus() {
        lastAdPosition = 0;
        isBackgroundPlay = false;
        isCapturing = false;

        bitrate = 0;
        bufferDurationA = 0;
        bufferDurationB = 0;

        buffering = false;
        lastPosition = 0;
        adType = 0;
    }

    /**
     * The task and the timer are each created only if absent, so repeated calls do not add a
     * second schedule. The task runs immediately and then every 400 ms.
     */
    private void startStatTimer() {
        if (playCallbacks == null) {
            playCallbacks = new PlayerTimerTask(this);
            playCallbacks.setEnabled(true);
        }

        if (statTimer == null) {
            try {
                statTimer = new Timer("MediaPlayerManager.startStatTimer");
                statTimer.scheduleAtFixedRate(playCallbacks, 0, 400);
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }

        }
    }

    /**
     * A cancelled TimerTask or Timer cannot be scheduled again. Both are nulled so the next
     * startStatTimer builds new ones.
     */
    private void stopStatTimer() {
        try {
            if (playCallbacks != null) {
                playCallbacks.setEnabled(false);
                playCallbacks.cancel();
                playCallbacks = null;
            }

            if (statTimer != null) {
                statTimer.purge();
                statTimer.cancel();
                statTimer = null;
            }
        } catch (Exception e) {
            Logger.logException("MediaPlayerMgr", e);
        }
    }

    /**
     * Fills the quality report with CPU, network, CDN and download-size data, sends it, and then
     * resets the second reporter.
     */
    private void reportPlayerInfo() {
        if (qualityReport != null) {
            qualityReport.setTpay(SystemInfo.readProcStatLine());
            qualityReport.setDownloadType(SystemInfo.getNetworkCarrierType(context));
            String currentCdnUrl = FacadeFactory.getCurrentCdnUrl();
            if (currentCdnUrl != null && !TextUtils.isEmpty(currentCdnUrl)) {
                qualityReport.setMdVersion(currentCdnUrl);
            }
            if (qualityReport.getDownSpeed()) {
                qualityReport.getCreateTime();
            }
            if (qualityReport.getPid()) {
                qualityReport.getPfVersion();
            }
            // For progId 2 the strength value is 0 when isBackgroundPlay is set, otherwise 1.
            if (qualityReport.getProgId() == 2) {
                qualityReport.setSStrength(isBackgroundPlay ? 0 : 1);
            }
            if (downloadProxy != null) {
                qualityReport.setPTime((int) downloadProxy.getTotalSize(playId));
                qualityReport.setVal((int) downloadProxy.getDownloadedSize(playId));
            }
            qualityReport.reportNetwork(context, SystemInfo.isNetworkConnected(context), isBackgroundPlay, adType);
        }

        if (reporter != null) {
            reporter.reset();
        }
    }

    private int choosePlayer() throws Exception {
        // Relies on the declaration order of PlayerMgrState. A player can only be chosen once the
        // state has reached STATE_CGIED or a later state.
        if (playerState.ordinal() < PlayerMgrState.STATE_CGIED.ordinal()) {
            throw new Exception("choosePlayer, state error: " + playerState);
        } else {
            // Play types 4 and 5 always resolve as a first attempt (retry 0). Other play types
            // pass the current retryCount.
            return AppInfo.resolve(context, playerVideoInfo, reportSource,
                    playerVideoInfo.getPlayType() != 4 && playerVideoInfo.getPlayType() != 5 ? retryCount : 0, isHevc);
        }
    }

    /**
     * The post-roll state is marked DONE right away. The completion work itself runs later on the
     * handler.
     */
    private void stopPostrollAd() {
        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "stopPostrollAdAuto");
        postrollAdState = VideoAdState.AD_STATE_DONE;
        handler.post(new StopCompletionRunnable(this));
    }

    private void reCalculateLogPosition() {
        int videoViewWidth = 0;
        int videoViewHeight = 0;

        if (videoView != null) {
            videoViewWidth = videoView.getViewGroupWidth();
            videoViewHeight = videoView.getViewGroupHeith();
        }

        if (eventListener == null) {
            return;
        }

        // Nothing is reported while the view size is negative or logoX is negative.
        if (videoViewHeight < 0) {
            return;
        }

        if (logoX < 0) {
            return;
        }

        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "[reCalculateLogPosition] mIsLogShow = " + isAutoPlay + "; mLogX = " + logoX + "; mlogY=" + logoY + "; mLogHeight = " + logoHeight + "; mLogWidth = " + logoWidth);
        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "[reCalculateLogPosition] videoViewWidth = " + videoViewWidth + "; videoViewHeight=" + videoViewHeight + "; mVideoHeight=" + videoHeight + ";mVideoWidth=" + videoWidth);
        // A logo height of 0 is passed on as given, without scaling to view pixels.
        if (logoHeight == 0) {
            eventListener.notifyLogoPosition(this, logoX, logoY, logoHeight, logoWidth, isAutoPlay);
            return;
        }

        // Scale the logo rectangle from video pixels to view pixels, accounting for letterbox margins
        int logX;
        int logY;
        int logHeight;
        int logWidth;
        int leftBlackMargin = 0;
        int topBlackMargin = 0;
        logX = -1;
        logY = -1;
        logHeight = -1;
        logWidth = -1;
        if (videoHeight > 0 && videoWidth > 0) {
            // Compares aspect ratios by cross-multiplying, which avoids integer division. If the
            // video is wider than the view, it is fitted to the view width and bars appear above
            // and below. Example: a 1280x720 video in a 1080x1080 view has a scaled height of
            // 720*1080/1280 = 607, so topBlackMargin = (1080-607)/2 = 236.
            if (videoWidth * videoViewHeight > videoHeight * videoViewWidth) {
                topBlackMargin = (videoViewHeight - videoHeight * videoViewWidth / videoWidth) / 2;
                logHeight = logoHeight * videoViewWidth / videoWidth;
                logWidth = logoWidth * videoViewWidth / videoWidth;
                logX = logoX * videoViewWidth / videoWidth;
                logY = logoY * videoViewWidth / videoWidth;
            } else if (videoWidth * videoViewHeight < videoHeight * videoViewWidth) {
                leftBlackMargin = (videoViewWidth - videoWidth * videoViewHeight / videoHeight) / 2;
                logHeight = logoHeight * videoViewHeight / videoHeight;
                logWidth = logoWidth * videoViewHeight / videoHeight;
                logX = logoX * videoViewHeight / videoHeight;
                logY = logoY * videoViewHeight / videoHeight;
            } else {
                logHeight = logoHeight * videoViewWidth / videoWidth;
                logWidth = logoWidth * videoViewHeight / videoHeight;
                logX = logoX * videoViewHeight / videoHeight;
                logY = logoY * videoViewWidth / videoWidth;
            }
        }

        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "[reCalculateLogPosition] logX = " + logX + "; logY=" + logY + "; logHeight = " + logHeight + "; logWidth = " + logWidth + "; leftBlackMargin=" + leftBlackMargin + "; topBlackMargin=" + topBlackMargin);
        // Treats logoX as an offset from the right edge of the picture and turns it into a left
        // coordinate in the view. The picture's right edge is at videoViewWidth - leftBlackMargin.
        logX = videoViewWidth - leftBlackMargin - logX - logWidth;
        logY = logY + topBlackMargin;

        // While the video size is unknown, logHeight and logWidth stay at -1, so this check blocks
        // the notification.
        if (logX >= 0 && logY >= 0 && logHeight >= 0 && logWidth >= 0) {
            eventListener.notifyLogoPosition(this, logX, logY, logHeight, logWidth, isAutoPlay);
        }
    }

    @Override
    public void attachControllerView() throws IllegalAccessException {
        if (!UIconfig.isAvailable) {
            throw new IllegalStateException("can not attach view! please contact SDK provider for a new jar with UI.");
        }
        // The UI controller can be attached only in STATE_IDLE, before the player is opened.
        if (playerState != PlayerMgrState.STATE_IDLE) {
            throw new IllegalAccessException("state error! please check before openMediaPlayer or openMediaPlayerByUrl.");
        }
        enableUiController = true;
    }

    @Override
    public void attachControllerView(Properties properties) throws IllegalAccessException {
        if (!UIconfig.isAvailable) {
            throw new IllegalAccessException("can not attach view! please contact SDK provider for a new jar with UI.");
        }
        if (playerState != PlayerMgrState.STATE_IDLE) {
            throw new IllegalStateException("state error! please check before openMediaPlayer or openMediaPlayerByUrl.");
        }
        enableUiController = true;
        if (properties != null) {
            UIconfig.applyProperties(properties);
        }

    }

    /**
     * Chooses what to start, in priority order: a ready pre-roll ad, then a mid ad already under
     * way, then a prepared post-roll after the main video completes, then the main video.
     */
    public void startVideo() {
        try {
            // Play window type 1 gives 2, any other type gives 1. The value is both sent as the
            // report step and passed to reportStart.
            if (playerVideoInfo.getPlayWindowType() == 1) {
                adErrorCount = 2;
            } else {
                adErrorCount = 1;
            }
            qualityReport.reportStep(adErrorCount);
            qualityReport.setPlayState(bufferComplete, isReplay);
            // A pre-roll that is still preparing counts as ready once preAdBase.isReady() returns
            // true.
            if (preAdState != VideoAdState.AD_STATE_PREPARED && !(preAdState == VideoAdState.AD_STATE_PREPARING && preAdBase != null && preAdBase.isReady())) {
                if ((VideoAdState.AD_STATE_PREPARED == midAdState || VideoAdState.AD_STATE_PLAYING == midAdState) && adController != null && adController.isPlaying()) {
                    midAdState = VideoAdState.AD_STATE_PLAYING;
                    if (midAdState != null) {
                        adController.start();
                    } else {
                        Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, mibad is null");
                    }
                } else if (VideoAdState.AD_STATE_PREPARED == postrollAdState && playerState == PlayerMgrState.STATE_COMPLETE) {
                    postrollAdState = VideoAdState.AD_STATE_PLAYING;
                    if (adPlayer != null) {
                        boolean _isAdPlaying = !adPlayer.isPlaying();
                        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "StartVideo postroll ad");

                        if (userInfoListener != null) {
                            userInfo = this.userInfoListener.onGetUserInfo(this);
                        }
                        adPlayer.setUserInfo(userInfo);
                        adPlayer.play();

                        if (!_isAdPlaying) {
                            adReport.setType(AdReportInfo.TYPE_AD_START);
                            adReport.setStage(0);
                            adReport.setState(0);
                            qualityReport.reportAdReport(context, adReport, reportType);
                            adPlayStartTime = System.currentTimeMillis();
                            qualityReport.setVal2(-1);
                        }

                    } else {
                        Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, adbase is null");
                    }
                } else if (preAdState == VideoAdState.AD_STATE_NONE || preAdState == VideoAdState.AD_STATE_DONE) {
                    try {

                        if (null == player) {
                            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, mMediaPlayer is null");
                            return;
                        }

                        // Stops or pauses the other ad players before the main video starts, so
                        // only the main content plays.
                        if (preAdBase != null) {
                            preAdBase.stop();
                        }

                        if (adMonitor != null) {
                            adMonitor.close();
                        }

                        if (adController != null) {
                            adController.pause();
                        }
                        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "StartVideo");
                        player.start();
                        playerState = PlayerMgrState.STATE_RUNNING;
                        // The video size is read after start() and used for logo placement only
                        // when both sides are positive.
                        videoWidth = player.getVideoWidth();
                        videoHeight = player.getVideoHeight();
                        if (videoHeight > 0 && videoWidth > 0) {
                            reCalculateLogPosition();
                        }

                        qualityReport.setSStrength(SystemInfo.readProcStatLine());
                        qualityReport.setCpuName(SystemInfo.getCpuName());
                        // A replay only sets the replay flag. The start report and play-time
                        // report are sent on the first start, when bufferComplete is false.
                        if (true == isReplay) {
                            qualityReport.setReplay(true);
                        } else {
                            if (false == bufferComplete) {
                                Logger.log("MediaPlayerManager.java", 0, 10, "播放量上报", "正片缓冲就绪开始播放上报播放量");
                                qualityReport.reportStart(context, currentUrl, mReportStep, 12, adIndex, adErrorCount, reportType,
                                        adType, playerVideoInfo.getExtraParamsMap());
                                qualityReport.reportPlayTime(0, context);
                                isBackgroundPlay = true;
                                adIndex = 1;
                                reporter.onStartPlay();
                            } else {
                                bufferComplete = false;
                            }
                        }

                        // bufferComplete applies to a single start call and is always cleared
                        // here.
                        if (true == bufferComplete) {
                            bufferComplete = false;
                        }
                    } catch (IllegalStateException e) {
                        Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "StartVideo, IllegalStateException happened: " + e.toString());
                        try {
                            if (captureHelper != null) {
                                captureHelper.release();
                            }
                            if (player != null) {
                                player.stop();
                            }
                        } catch (Exception ex) {
                            Logger.logException("MediaPlayerMgr", ex);
                        }

                        notifyError(123, 100, 0, 0, "", null);
                    } catch (Exception e) {
                        Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "StartVideo, Exception happened: " + e.toString());
                        Logger.logException("MediaPlayerMgr", e);
                    }
                } else {
                    Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, ad state is error, state: " + preAdState);
                }
            } else {
                // The state moves to PLAYING before preAdBase is checked, so a null preAdBase
                // still leaves the state as PLAYING.
                preAdState = VideoAdState.AD_STATE_PLAYING;
                if (preAdBase != null) {
                    Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "StartVideo pre ad");
                    boolean _isAdPlaying = false;
                    try {
                        _isAdPlaying = !preAdBase.isPlaying();
                        if (userInfoListener != null) {
                            userInfo = this.userInfoListener.onGetUserInfo(this);
                        }
                        preAdBase.setUserInfo(userInfo);
                        reporter.onAdStartStep();
                        preAdBase.play();
                        reporter.setPlayingAd(true);
                    } catch (Exception e) {
                        Logger.logException("MediaPlayerMgr", e);
                    }
                    if (true == isReplay) {
                        qualityReport.setReplay(true);
                    } else {
                        if (!_isAdPlaying) {
                            adHelper.setType(AdInfo.TYPE_AD_START);
                            adHelper.setStage(0);
                            adHelper.setState(0);
                            qualityReport.reportAd(context, adHelper, reportType);
                            adPlayStartTime = System.currentTimeMillis();
                            qualityReport.setVal2(-1);
                            Logger.log("MediaPlayerManager.java", 0, 10, "播放量上报", "广告缓冲就绪开始播放上报播放量");
                            qualityReport.reportStart(context, currentUrl, mReportStep, 11, adIndex, adErrorCount, reportType,
                                    adType, playerVideoInfo.getExtraParamsMap());
                            qualityReport.reportPlayTime(0, context);
                            adIndex = 1;
                        }
                    }
                } else {
                    Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, adbase is null");
                }
            }
        } catch (Exception e) {
            Logger.logException("MediaPlayerMgr", e);
        }
    }

    @Override
    public void addDanmuContent(String content, String type) {
        // Empty or null content is dropped before it reaches the danmu manager.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (danmuManager != null) {
            danmuManager.addContent(content, type);
        }
    }

    @Override
    public void addDanmuContentForLocal(String content) {
        if (danmuManager != null) {
            danmuManager.addLocalContent(content);
        }
    }


    @Override
    public void attachDanmuView() throws IllegalAccessException {
        if (!AppInfo.isDanmuAvailable) {
            throw new IllegalStateException("can not attach view! please contact SDK provider for a new jar with Danmu.");
        }

        // Danmu has to be enabled while the player is idle, before either open call.
        if (playerState != PlayerMgrState.STATE_IDLE) {
            throw new IllegalAccessException("state error! please check before openMediaPlayer or openMediaPlayerByUrl.");
        }

        enableDanmu = true;
    }
}
