package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.httpproxy.b.ProxyRegistry;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.danmu.manager.DanmuManager;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.OfflineReport;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.api.PlayerUiController;
import com.tencent.qqlive.mediaplayer.uicontroller.api.UIControllerFactory;
import com.tencent.qqlive.mediaplayer.videoad.AdPlayerBase;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.videoad.VideoMidAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.wrapper.AuthManager;
import java.util.UUID;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

    public enum danmuState {
        STATE_STARTING,
        STATE_CGIED,
        STATE_RUNNING,
        STATE_PAUSE,
        STATE_INIT
    }

    static int openCount = 0;

    PlayerQualityReport qualityReport;
    DanmuManager danmuManager;
    IPlayerBase player;
    ListenerManager eventListener;
    IVideoViewBase videoView;
    PlayerUiController uiController;
    Context context;
    Object adContext;
    MessageHandler handler;
    public enum VideoAdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE
    }

    VideoAdState preAdState;
    VideoPreAd preAdBase;

    VideoAdState midAdState;
    VideoMidAd adController;

    VideoAdState postrollAdState;
    VideoPostrollAd adPlayer;

    VideoAdState pauseAdState;

    VideoAdState midAdState2;
    AdPlayerBase adLoader;
    long startPosition;
    private long endPosition;
    private boolean enableUiController;
    private boolean enableDanmu;


    PlayerMgrState playerState;
    private PlayerMgrState pendingPlayerState;
    TVK_PlayerVideoInfo playerVideoInfo;
    TVK_UserInfo userInfo;
    String lastDefinition;
    boolean isReplay;
    boolean hasStarted;
    boolean hasPrepared;

    AdInfo adHelper2;
    OfflineReport adReport;
    boolean isAudioOnly = false;


    private String capturePath;
    int retryCount;

    boolean isPreRollPlaying = false;
    private boolean continueFlag;

    int adType;
    PlaybackStats statInfo;
    private PlayerQualityReport2.AdListener2 reportListener;
    PlayerQualityReport2 reporter;
    AudioManager.OnAudioFocusChangeListener audioFocusListener;
    TVK_IMediaPlayer.OnGetUserInfoListener userInfoListener;
    private IVideoViewBase.IVideoViewCallBack viewCallBack;

    class PendingError {
        int code, adPosition, arg2;
        int count;
        String message;
        Object payload;
    }

    danmuState currentDanmuState;
    private OnDanmuStateCallBack danmuStateCallBack;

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

    VideoPauseAd adMonitor;
    private VideoPauseAd.VideoPauseAdCallback adListener2;
    private TVK_IMediaPlayer.OnControllerClickListener controllerClickListener;

    @Override
    public boolean isAdMidPagePresent() {
        // The first active ad answers, checked in order: pre-roll, mid-roll, post-roll, then
        // midAdState2. Pre-, mid- and post-roll count when PREPARED or PLAYING; midAdState2 counts
        // only when PLAYING. After those, the pause ad answers whenever it exists, whatever its
        // state.
        if ((preAdState == VideoAdState.AD_STATE_PLAYING || preAdState == VideoAdState.AD_STATE_PREPARED) && preAdBase != null) {
            return preAdBase.isMidPagePresent();
        } else if ((midAdState == VideoAdState.AD_STATE_PLAYING || midAdState == VideoAdState.AD_STATE_PREPARED) && adController != null) {
            return adController.isMidPagePresent();
        } else if ((postrollAdState == VideoAdState.AD_STATE_PLAYING || postrollAdState == VideoAdState.AD_STATE_PREPARED) && adPlayer != null) {
            return adPlayer.isMidPagePresent();
        } else if (midAdState2 == VideoAdState.AD_STATE_PLAYING && adLoader != null) {
            return adLoader.isMidPagePresent();
        } else {
            if (adMonitor != null) {
                return adMonitor.isMidPagePresent();
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean isContinuePlaying() {
        // Either the flag or the STOPPED_CAN_CONTINUE state is enough; neither is cleared here.
        return continueFlag || playerState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
    }

    @Override
    public boolean isPauseing() {
        // A pre-roll or post-roll that is PREPARED but not yet playing counts as paused. A
        // PREPARED mid-roll does not; that case falls through to the main player.
        if (preAdState == VideoAdState.AD_STATE_PLAYING) {
            if (preAdBase == null) {
                return false;
            }

            return preAdBase.isPausing();
        } else if (preAdState == VideoAdState.AD_STATE_PREPARED) {
            return true;
        } else if (midAdState == VideoAdState.AD_STATE_PLAYING) {
            if (adController == null) {
                return false;
            }

            return adController.isPausing();
        } else if (postrollAdState == VideoAdState.AD_STATE_PLAYING) {
            if (adPlayer == null) {
                return false;
            }
            return adPlayer.isPausing();
        } else if (postrollAdState == VideoAdState.AD_STATE_PREPARED) {
            return true;
        } else if (playerState == PlayerMgrState.STATE_RUNNING) {
            if (player == null) {
                return false;
            }

            return player.isPausing();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        // Any pre-roll state other than NONE or DONE hands the answer to the pre-roll, even while
        // it is still requesting or preparing.
        if (preAdState == VideoAdState.AD_STATE_NONE || preAdState == VideoAdState.AD_STATE_DONE) {
            if (midAdState == VideoAdState.AD_STATE_PLAYING) {
                if (adController == null) {
                    return false;
                }
                return adController.isPlaying();
            } else if (postrollAdState == VideoAdState.AD_STATE_PLAYING) {
                if (postrollAdState != VideoAdState.AD_STATE_PLAYING) {
                    return false;
                }

                if (adPlayer == null) {
                    return false;
                }

                return adPlayer.isPlaying();
            } else if (playerState == PlayerMgrState.STATE_RUNNING) {
                // An exception from the main player is reported as not playing.
                try {
                    return player.isPlaying();
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            if (preAdBase == null) {
                return false;
            }

            return preAdBase.isPlaying();
        }
    }

    @Override
    public boolean isPlayingAD() {
        // A pre-roll counts from its request through playback. Mid-roll and post-roll count only
        // while PLAYING.
        if ((preAdState != VideoAdState.AD_STATE_NONE && preAdState != VideoAdState.AD_STATE_DONE)
                || postrollAdState == VideoAdState.AD_STATE_PLAYING
                || midAdState == VideoAdState.AD_STATE_PLAYING) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClickPause() {
        // This cast runs outside the overload's try block, so a view that is not a ViewGroup
        // throws to the caller.
        onClickPause((ViewGroup)videoView);
    }

    @Override
    public void onClickPause(ViewGroup adContainerView) {
        try {
            if (player == null) {
                Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OnClickPause, mMediaPlayer is null ");
                return;
            }

            Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnClickPause");
            // The main player is paused and the pause is reported even while an ad is active. The
            // state check below only holds back the pause ad.
            player.pause();
            qualityReport.onUserPause();
            statInfo.onPause();
            // No pause ad while a pre-roll is at any active stage or a mid-roll or post-roll is
            // playing.
            if (preAdState == VideoAdState.AD_STATE_PLAYING
                    || preAdState == VideoAdState.AD_STATE_CGIING
                    || preAdState == VideoAdState.AD_STATE_PREPARING
                    || preAdState == VideoAdState.AD_STATE_PREPARED
                    || midAdState == VideoAdState.AD_STATE_PLAYING
                    || postrollAdState == VideoAdState.AD_STATE_PLAYING) {
                Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnClickPause, state is error, preAd: " + preAdState + ", midAd: " + midAdState + ", postrallAd: " + postrollAdState);
                return;
            }

            // The pause ad is created once and reused on later pauses. Creation needs a container
            // and the global ad switch.
            if (this.adMonitor == null && adContainerView != null && PlayerInfo.adEnabled) {
                this.adMonitor = VideoAdFactory.createPauseAd(context, adContainerView, adContext);
            }
            if (adMonitor != null) {

                adMonitor.setCallback(adListener2);
                // User info is refreshed before each load, so the ad request carries the current
                // login.
                if (this.userInfoListener != null) {
                    this.userInfo = this.userInfoListener.onGetUserInfo(this);
                }

                // On screenshot pages the callback is still set, but no capture or ad load
                // happens.
                if (!playerVideoInfo.isScreenShotPage()) {
                    int videoWidth = player.getVideoWidth();
                    int videoHeight = player.getVideoHeight();
                    long curPos = player.getCurrentPosition();

                    View videoView = null;
                    if (this.videoView != null) {
                        videoView = this.videoView.getCurrentDisplayView();
                    }

                    // The capture uses the position and video size at the moment of the pause.
                    adMonitor.startCaptureImage(videoView, capturePath, retryCount, curPos, videoWidth, videoHeight);
                    adMonitor.loadAd(playerVideoInfo, lastDefinition, userInfo);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so a pause click never throws to the caller.
            Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "Pause, Exception happened: " + e.toString());
        }
    }

    @Override
    public void onSkipAdResult(boolean isSkiped) {
        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnSkipAdResult, isSucceed: " + isSkiped);
        // Skip accepted: the active ad is ended. The exception is when its skip warner is showing
        // and the ad config asks for special handling; then the ad just continues.
        if (isSkiped) {
            qualityReport.setSkipAdResult(1);

            // With no video info the config is looked up with an empty cid. Without an ad config
            // nothing is skipped.
            String cid = playerVideoInfo == null ? "" : playerVideoInfo.getCid();
            MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(cid);
            if (config == null) {
                Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSkipAdClicked, config is null ");
                return;
            }

            try {
                // The pre-roll takes priority. Mid-roll and post-roll are only considered once the
                // pre-roll is NONE or DONE.
                if (VideoAdState.AD_STATE_DONE == preAdState || VideoAdState.AD_STATE_NONE == preAdState) {
                    if (VideoAdState.AD_STATE_PLAYING == midAdState || VideoAdState.AD_STATE_PREPARED == midAdState) {
                        // The mid-roll is marked DONE before the ad object is stopped. With no ad
                        // object, main playback is resumed directly.
                        midAdState = VideoAdState.AD_STATE_DONE;
                        isPreRollPlaying = false;
                        pauseAdState = VideoAdState.AD_STATE_NONE;

                        if (adController != null) {
                            if (adController.isSkipWarnerShowing() && config.isSpecielDealForSkipWarner) {
                                adController.continueAd();
                            } else {
                                adController.stop();
                                adController.release();
                                adController = null;
                                if (player != null) {
                                    player.start();
                                }
                            }
                        } else {
                            if (player != null) {
                                player.start();
                            }
                        }
                    } else if (VideoAdState.AD_STATE_DONE == postrollAdState || VideoAdState.AD_STATE_NONE == postrollAdState) {
                        // Neither a mid-roll nor a post-roll is active, so there is nothing to
                        // skip.
                        Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSkipAdResult, state error, preAd: " + preAdState + ", postrollAd: " + postrollAdState);
                        return;
                    } else {
                        if (adPlayer != null) {
                            if (adPlayer.isSkipWarnerShowing() && config.isSpecielDealForSkipWarner) {
                                adPlayer.continueAd();
                            } else {
                                adPlayer.stop();
                                adPlayer.release();
                                adPlayer = null;
                                // The state is set to DONE before stopPostrollAd, the same order
                                // as the branch with no ad object.
                                postrollAdState = VideoAdState.AD_STATE_DONE;
                                stopPostrollAd();
                            }
                        } else {
                            postrollAdState = VideoAdState.AD_STATE_DONE;
                            stopPostrollAd();
                        }
                    }
                } else {
                    if (preAdBase != null) {
                        if (preAdBase.isSkipWarnerShowing() && config.isSpecielDealForSkipWarner) {
                            preAdBase.continueAd();
                        } else {
                            preAdBase.stop();
                            preAdBase.release();
                            preAdBase = null;
                            // The pre-roll is marked DONE before sendFlagMessage(false), the same
                            // order as the branch with no ad object.
                            preAdState = VideoAdState.AD_STATE_DONE;
                            sendFlagMessage(false);
                        }
                    } else {
                        preAdState = VideoAdState.AD_STATE_DONE;
                        sendFlagMessage(false);
                    }
                }
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        } else {
            //被拒绝接受
            if (VideoAdState.AD_STATE_DONE == preAdState || VideoAdState.AD_STATE_NONE == preAdState) {
                if (VideoAdState.AD_STATE_PLAYING == midAdState || VideoAdState.AD_STATE_PREPARED == midAdState) {
                    if (adController != null) {
                        adController.continueAd();
                    }
                } else if (VideoAdState.AD_STATE_DONE == postrollAdState || VideoAdState.AD_STATE_NONE == postrollAdState) {
                    Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSkipAdResult, state error, preAd: " + preAdState + ", postrollAd: " + postrollAdState);
                    return;
                } else {
                    if (adPlayer != null) {
                        adPlayer.continueAd();
                    }
                }
            } else {
                if (preAdBase != null) {
                    preAdBase.continueAd();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        // Touches go first to an active midAdState2 ad, then the pause ad, then danmu, then the UI
        // controller. The first consumer wins.
        if (midAdState2 != VideoAdState.AD_STATE_NONE && midAdState2 != VideoAdState.AD_STATE_DONE
                && adLoader != null && adLoader.onTouchEvent(v, event)) {
            return true;
        } else if (adMonitor != null && adMonitor.onTouchEvent(v, event)) {
            return true;
        } else if ((danmuManager != null) && danmuManager.onTouchEvent(event)) {
            return true;
        } else if (uiController != null && uiController.ontouchevent(event)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    synchronized public void openMediaPlayer(Context context, TVK_UserInfo userInfo,
            TVK_PlayerVideoInfo playerVideoInfo, String defaultType, long startPos, long endPos) {
        initHandler();

        if (context != null) {
            // The application context is stored rather than the caller's. A null argument keeps
            // the context stored by an earlier open.
            this.context = context.getApplicationContext();
        }

        if (videoView != null) {
            videoView.addViewCallBack(viewCallBack);
        }

        // Non-positive positions become 0, meaning no offset; for example, -5 becomes 0.
        if (startPos > 0) {
            startPosition = startPos;
        } else {
            startPosition = 0;
        }

        if (endPos > 0) {
            endPosition = endPos;
        } else {
            endPosition = 0;
        }


        this.playerVideoInfo = playerVideoInfo;
        this.userInfo = userInfo;
        // The definition is resolved first because the UI controller init below receives it.
        lastDefinition = PlayerInfo.getLastDefinition(this.context, playerVideoInfo,
                defaultType);
        hasStarted = false;
        hasPrepared = false;
        pendingPlayerState = PlayerMgrState.STATE_IDLE;
        // The controller is created and initialised only once per manager. Later opens reuse it
        // without calling initController again, but the tick task is posted on every open.
        if (UIconfig.controllerEnabled && enableUiController) {
            if (uiController == null) {
                uiController = UIControllerFactory.createController(this.context);
                if (uiController != null) {
                    if (controllerClickListener != null) {
                        uiController.setOnControllerClickListener(controllerClickListener);
                    }
                    if (uiController != null) {
                        uiController.initController(this.context, userInfo, playerVideoInfo,
                                lastDefinition, startPosition, endPosition);
                    }
                }
            }
            MainThreadPoster.post(new PlayerTickTask(this));
        }

        if (this.enableDanmu) {
            MainThreadPoster.post(new DanmuViewSetupTask(this));
        }
        // Danmu state is reset on every call, including calls that fail validation below.
        currentDanmuState = danmuState.STATE_INIT;

        // An empty cid is replaced by the vid, so the ad-config lookups below use the vid. Report
        // code further down skips a cid equal to the vid, so a filled-in cid is not reported.
        if (TextUtils.isEmpty(playerVideoInfo.getCid())) {
            playerVideoInfo.setCid(playerVideoInfo.getVid());
        }
        // adType is 1 only for play mode "SHORT_VIDEO" (any case), otherwise 0.
        adType = "SHORT_VIDEO".equalsIgnoreCase(playerVideoInfo.getPlayMode()) ? 1 : 0;

        // Authorization is checked before the parameters. Both failures report code 123, with 105
        // for authorization and 101 for bad parameters.
        if (!AuthManager.isAuthorized()) {
            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayer fail, because unAuthorized or authorized failed!");

            notifyError(123, 105, 0, 0, "", null);
            return;
        }

        // validate the input parameters
        boolean isValid;
        if (playerVideoInfo == null) {
            Logger.logFormat("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "isValidForInParam ,videoInfo is null", new Object[0]);
            isValid = false;
        } else if (this.context == null) {
            Logger.logFormat("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "isValidForInParam ,context is null", new Object[0]);
            isValid = false;
        } else if (handler == null) {
            Logger.logFormat("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "isValidForInParam ,eventHandler is null", new Object[0]);
            isValid = false;
        } else if (!TextUtils.isEmpty(playerVideoInfo.getVid()) && playerVideoInfo.getPlayType() >= 1
                && playerVideoInfo.getPlayType() <= 5) {
            if (eventListener != null && eventListener.hasRequiredListeners()) {
                isValid = true;
            } else {
                Logger.logFormat("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "mOnVideoPreparedListener or mOnCompletionListener is null", new Object[0]);
                isValid = false;
            }
        } else {
            Logger.logFormat("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "isValidForInParam ,videoInfo.getEpisode() is null or vid is empty or type wrong", new Object[0]);
            isValid = false;
        }

        if (!isValid) {
            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayer fail, because param is invalid!");

            notifyError(123, 101, 0, 0, "", null);
            return;
        }

        IRDauReporter.reportDau(this.context);

        // Snapshots of the normalised positions are used for all reports below.
        long startPos2 = startPosition;
        long endPos2 = endPosition;

        AppConfig.setServerUrl(userInfo.getUin());
        AppConfig.setExtraInfo(playerVideoInfo.getReportExtraInfo());
        AppConfig.setCdnUrl(userInfo.getWx_openID());
        AppConfig.setExtraParams(playerVideoInfo.getReportInfoMap());
        AppConfig.setUserId(userInfo.getVuserId());
        AppConfig.setAppVersion(userInfo.getOpenId());
        AppConfig.setPlatform(userInfo.getAccessToken());


        // Media type is 1 for QQ login, 2 for WX login, and 0 for anything else.
        if (TVK_UserInfo.LOGINTYPE.LOGIN_QQ == userInfo.getLogintype()) {
            AppConfig.setMediaType(1);
        } else if (TVK_UserInfo.LOGINTYPE.LOGIN_WX == userInfo.getLogintype()) {
            AppConfig.setMediaType(2);
        } else {
            AppConfig.setMediaType(0);
        }

        // Per-open report state is cleared before this open fills it.
        adHelper2.reset();
        adReport.reset();
        statInfo.reset();

        {
            reporter.reset();
            // A new listener is bound to this manager on every open.
            reportListener = new AdBusyChecker(this);
            reporter.setListener(reportListener);

            reporter.init(userInfo, playerVideoInfo, lastDefinition,
                    startPos2, endPos2, isReplay);
        }
        qualityReport.reset();

        qualityReport.setScreenShotPage(playerVideoInfo.isScreenShotPage());
        qualityReport.setUpc(userInfo.getUpc());
        qualityReport.setSourceType(playerVideoInfo.getSourceType());

        qualityReport.setStartPosition(startPos2);

        qualityReport.setReportExtraInfo(playerVideoInfo.getReportExtraInfo());
        qualityReport.setVip(userInfo.isVip());
        qualityReport.setWifiSsid(SystemInfo.getWifiSsid(AppConfig.getContext()));
        qualityReport.setWifiBssid(SystemInfo.getWifiBssid(AppConfig.getContext()));
        if(!isAudioOnly) {
            qualityReport.setAudioOnly(0);
            reporter.setAudioOnly(0);
        } else {
            qualityReport.setAudioOnly(1);
            reporter.setAudioOnly(1);
        }
        MediaPlayerConfig.AdConfig adConfig1 = MediaPlayerConfig.getAdConfig(playerVideoInfo.getCid());
        adHelper2.setUseDownload(adConfig1.is_use_download);

        adReport.setUseDownload(adConfig1.is_use_download);

        // Play type mapping for reports: 1 becomes 2, 2 becomes 1, and 3 or 4 become 3 (the
        // reporter gets 4). Type 5 sets none of them here.
        if (1 == playerVideoInfo.getPlayType()) {
            adHelper2.setPlayType(2);
            qualityReport.setPlayType(2);

            adReport.setPlayType(2);
            qualityReport.setLiveVid(playerVideoInfo.getVid());
        } else if (2 == playerVideoInfo.getPlayType()) {
            adHelper2.setPlayType(1);
            qualityReport.setPlayType(1);

            adReport.setPlayType(1);
        } else if (3 == playerVideoInfo.getPlayType()
                || 4 == playerVideoInfo.getPlayType()) {
            adHelper2.setPlayType(3);
            qualityReport.setPlayType(3);

            adReport.setPlayType(3);

            reporter.setPlayType(4);
        }

        // A replay keeps the flow id and open count of the first open, so its reports join the
        // same flow. openCount is static and shared by all instances.
        if (false == isReplay) {
            openCount++;

            UUID uuid = UUID.randomUUID();
            qualityReport.setFlowId(uuid.toString());

            reporter.setFlowId(uuid.toString());
            adHelper2.setSharedState(AdInfo.sharedState);
            qualityReport.init(this.context, adHelper2, openCount);
        }

        qualityReport.setSdCardMounted(SystemInfo.isSdCardMounted());

        // Position type is 3 for both offsets, 1 for start only, 2 for end only, and 0 for
        // neither. For example, start 30000 with end 0 gives 1.
        if (startPos2 > 0 && endPos2 > 0) {
            qualityReport.setPositionType(3);
        } else if(startPos2 > 0) {
            qualityReport.setPositionType(1);
        } else if(endPos2 > 0) {
            qualityReport.setPositionType(2);
        } else {
            qualityReport.setPositionType(0);
        }

        qualityReport.setPlayStatus(0);
        qualityReport.setUin(userInfo.getUin());
        qualityReport.setWxOpenId(userInfo.getWx_openID());
        qualityReport.setVid(playerVideoInfo.getVid());
        qualityReport.setTypeId(playerVideoInfo.getTypeID());
        if (playerVideoInfo.getCid() == null
                || playerVideoInfo.getCid()
                .equals(playerVideoInfo.getVid())
                || playerVideoInfo.getCid().equals("")) {
        } else {
            qualityReport.setCid(playerVideoInfo.getCid());
        }
        qualityReport.setPayType(playerVideoInfo.getPayType());

        // A replay records its definition separately from the first play's.
        if (isReplay) {
            qualityReport.setReplayDefinition(lastDefinition);
        } else {
            qualityReport.setDefinition(lastDefinition);
        }

        if (true == isReplay) {
            qualityReport.markReplay();
        }

        // A negative port means no proxy port and is not reported.
        int proxyPort = ProxyRegistry.getInfoStore().getProxyPort();
        if (proxyPort >= 0) {
            qualityReport.setProxyPort(proxyPort);
        }

        // An open is accepted only from IDLE or STOPPED_CAN_CONTINUE. Otherwise it logs and
        // returns, after the reports above have already been reset and filled for this call.
        if (playerState != PlayerMgrState.STATE_IDLE && playerState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayer, state error: " + playerState + " vid: "
                    + playerVideoInfo.getVid() + " lastDef: " + lastDefinition + " startpos: " + startPos + ", playMode: "
                    + playerVideoInfo.getPlayMode() + " vip: " + userInfo.isVip() + " name: "
                    + playerVideoInfo.getVideoName() + ", screenshot: " + playerVideoInfo.isScreenShotPage());
            return;
        }

        // Ad states are reset only for an accepted open. pauseAdState and midAdState2 are left as
        // they were.
        preAdState = VideoAdState.AD_STATE_NONE;
        midAdState = VideoAdState.AD_STATE_NONE;
        postrollAdState = VideoAdState.AD_STATE_NONE;

        // The state becomes CGIING before the check task is posted, so the task, which runs later
        // through the handler, sees it.
        playerState = PlayerMgrState.STATE_CGIING;
        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OpenMediaPlayer, vid: " + playerVideoInfo.getVid() + " lastDef: "
                + lastDefinition + " startpos: " + startPos + " endpos: " + endPos + ", playMode: " + playerVideoInfo.getPlayMode()
                + " vip: " + userInfo.isVip() + " name: " + playerVideoInfo.getVideoName()
                + ", screenshot: " + playerVideoInfo.isScreenShotPage());
        handler.post(new OpenStateCheckTask(this));

        // Danmu is reset on every open while target-id reporting is on. A target id is requested
        // only in mode 2 with a state callback registered.
        if ((PlayerInfo.enableTargetIdReport) && (this.danmuManager != null)) {
            this.danmuManager.reset();
            if ((MediaPlayerConfig.PlayerConfig.get_targetid_mode == 2) && (this.danmuStateCallBack != null)) {
                this.danmuManager.requestTargetId(playerVideoInfo.getVid(), playerVideoInfo.getPlayType());
            }
        }
    }
}
