package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import com.tencent.httpproxy.PlayManager;
import com.tencent.httpproxy.b.ProxyController;
import com.tencent.httpproxy.b.ProxyRegistry;
import com.tencent.httpproxy.b.VideoInfo2;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAd;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {
    MessageHandler handler;
    Context context;
    int adCompleteCount;
    int adErrorCount;
    int adType;
    private long cachedDuration;
    private PlayerMgrState lastState;
    VideoAdState preAdState;
    VideoInfo2 proxyTask;
    private int mReportStep;
    boolean hasStarted;
    private boolean hasSwitchedToSystem;
    boolean hasPrepared;
    private boolean isOnline;
    private IPlayerBase.PlayerState basePlayerState;
    private int lastBufferPercent;
    PlayerMgrState playerState;
    private int mLastPosition;
    long startTimeMillis;
    private TVK_NetVideoInfo netVideoInfo;
    IPlayerBase player;
    int retryCount;
    PlaybackStats statInfo;
    PlayerQualityReport qualityReport;
    PlayerQualityReport2 reporter;
    VideoPreAd preAdBase;
    VideoPauseAd adMonitor;
    int playId;
    ListenerManager eventListener;
    Counters adEventListener;
    ProxyController downloadProxy;
    private long cgiFinishTime;
    private long liveTimestamp;
    private boolean isLoopPlay;
    TVK_PlayerVideoInfo playerVideoInfo;
    boolean isReplay;
    private SparseArray<String> formatMap;
    static int reportSource;

    /**
     * Runs under the instance lock, so it never interleaves with the error handler below. The
     * result is stored in proxyTask before the state check, so even a result that arrives out of
     * state is kept. Only a manager in STATE_CGIING moves on, and it moves to STATE_CGIED.
     */
    private synchronized void onPlayInfoData2(int id, VideoInfo2 data) {
        this.proxyTask = data;
        if (this.playerState != PlayerMgrState.STATE_CGIING) {
            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", new StringBuilder().append("onPlayInfoData, state error: ").append(this.playerState)
                    .append(" playId: ").append(id).append(", data is null: ").append(data == null).toString());
            return;
        }
        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", new StringBuilder().append("onPlayInfoData, adState: ").append(this.preAdState)
                .append(" playId: ").append(id).append(", data is: ").append(data == null).toString());
        this.playerState = PlayerMgrState.STATE_CGIED;
        this.qualityReport.setStepTimes(0, 0, 0, 0, 0, 0);
        this.reporter.setVideoInfo(0, data);

        // Proxy type 1 is reported only when the registered controller is a PlayManager, and 0
        // otherwise.
        if (ProxyRegistry.getProxyController() instanceof PlayManager) {
            this.qualityReport.setProxyType(1);
        }
        else {
            this.qualityReport.setProxyType(0);
        }
        // A null result still leaves the state at STATE_CGIED. The failure is reported with step 3
        // and code 10005 and goes no further.
        if (data == null) {
            this.mReportStep = 3;
            this.retryCount = 6;
            reportPlayInfoError(id, 10005);
            return;
        }

        if (this.eventListener != null) {
            // Duration is sent as info 26 before the report fields are filled. proxyTask is the
            // same object as data here.
            this.eventListener.notifyInfo(this, 26, Integer.valueOf(this.proxyTask.getDuration()));
        }
        this.qualityReport.setProgType(data.getProgType());
        this.qualityReport.setPaych(data.getPaych());
        this.qualityReport.setDuration(data.getDuration());
        this.qualityReport.setFileSize((int) data.getFileSize());
        this.qualityReport.setVideoFormat(data.getVideoFormat());
        int cdnid = MediaUtils.parseInt(data.getCDNID(), 0);
        this.qualityReport.setCdnId(cdnid);
        this.qualityReport.setPlayUrl(data.getPlayURL());
        this.reporter.setPlayUrl(data.getPlayURL());

        // Proxy download type 4 is reported as 2, 3 as 3, and any other value as 1.
        if (4 == data.getDownloadType()) {
            this.reporter.setDownloadType(2);
        }
        else if (3 == data.getDownloadType()) {
            this.reporter.setDownloadType(3);
        }
        else {
            this.reporter.setDownloadType(1);
        }
        if (this.isReplay) {
            this.reporter.setReplayMark(this.reporter.getMark());
        }
        this.reporter.setVideoFormat(data.getVideoFormat());
        this.reporter.setPaych(data.getPaych());

        this.mReportStep = 2;
        // retryCount is set to the server format here, and to 6 on the null-result path.
        int format = PlayerInfo.getFormat(data);
        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onPlayInfoData(playId=%d) format=(Svr=%s)", Integer.valueOf(this.playId), getErrorName(this.formatMap, format));
        this.retryCount = format;
        this.qualityReport.setReportStep(this.mReportStep);
        // The play count is reported only on the first play, not on a replay. adCompleteCount is
        // set to 1 right after it is sent.
        if (!this.isReplay) {
            Logger.log("MediaPlayerManager.java", 0, 10, "播放量上报", "获取正片信息结束上报播放量");
            this.qualityReport.reportPlayCount(this.context, null, this.mReportStep, 8, this.adCompleteCount, this.adErrorCount, reportSource, this.adType, this.playerVideoInfo.getExtraParamsMap());
            this.adCompleteCount = 1;
        }

        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onPlayInfoData(), start prepared download, mIsPreparedDownload: " + this.hasPrepared);

        long useTime = System.currentTimeMillis() - this.startTimeMillis;

        // The pre-ad request is still running. The main video waits until the ad timeout has
        // passed since startTimeMillis. Example: get_ad_timeout 5 gives 5000 ms; if useTime is
        // 1200, the task is posted 3800 ms later and this call returns without reaching
        // onVInfoRetrieved.
        if (this.preAdState == VideoAdState.AD_STATE_CGIING) {
            int timeout = MediaPlayerConfig.getAdConfigByCid(this.playerVideoInfo.getCid()).get_ad_timeout * 1000;
            Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onPlayInfoData, ad cgiing, timeout: " + timeout + ", use time: " + useTime);

            if (useTime < timeout) {
                long time = timeout - useTime;
                Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onPlayInfoData vod cgi reach，need wait:" + time);
                this.handler.postDelayed(new VodPlayInfoTimeoutTask(this), time);
                return;
            }
            else if ((VideoAdState.AD_STATE_CGIING == this.preAdState) && (this.preAdBase != null)) {
                try {
                    this.preAdBase.e();
                    this.preAdBase.c();
                    this.preAdBase = null;
                } catch (Exception e) {
                    Logger.logException("MediaPlayerMgr", e);
                }
            }

            this.preAdState = VideoAdState.AD_STATE_DONE;
        } else {
            // With the ad done, listeners hear about it first. With no ad, playback goes on
            // silently.
            if ((this.preAdState == VideoAdState.AD_STATE_DONE) || (this.preAdState == VideoAdState.AD_STATE_NONE)) {
                if ((this.eventListener != null) && (this.preAdState == VideoAdState.AD_STATE_DONE)) {
                    this.eventListener.notifyPreAdDone(this);
                }
            } else {
                // The ad is preparing or playing, so the video info is only kept for later and
                // this call returns. If playback has already been asked to start, the proxy task
                // is resumed once; hasPrepared stops a second resume.
                this.proxyTask = data;
                if (this.hasStarted) {
                    Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onPlayInfoData, start prepared download ,getvinfo cig too late, mIsPreparedDownload: " + this.hasPrepared);
                    if (!this.hasPrepared && (this.downloadProxy != null)) {
                        this.hasPrepared = true;
                        this.downloadProxy.resumeTask(id);
                        if (MediaPlayerConfig.PlayerConfig.is_allow_preload_video)
                            if (PlayerInfo.isSelfPlayerAvailable(this.context)) {
                                playVideoAfterAd(true);
                            }
                    }
                }
                return;
            }
        }

        // Reached only when the ad is NONE or DONE, including a pre-ad that was just abandoned
        // after its timeout.
        onVInfoRetrieved(data);
    }

    /**
     * Handles only errors from player type 1 while preparing, prepared or running. Any other
     * player or state is logged and ignored.
     */
    private synchronized void handleSelfPlayerError3(Message msg) {
        if (this.player == null) {
            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onError, mediaplayer is null,: " + this.playerState);
            return;
        }
        if (this.player.getPlayerType() != 1) {
            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onError, mediaplayer error: " + this.playerState);
            return;
        }
        if ((this.playerState != PlayerMgrState.STATE_PREPARING) && (this.playerState != PlayerMgrState.STATE_PREPARED) && (this.playerState != PlayerMgrState.STATE_RUNNING)) {
            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onError, state error: " + this.playerState);
            return;
        }

        if (this.adMonitor != null) {
            this.adMonitor.close();
        }

        if (this.downloadProxy != null) {
            Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "system player error, playDWID: " + this.playId + ",isLocalVideo: " + this.downloadProxy.isCompleted(this.playId) + ", network: " + SystemInfo.getNetworkCarrierType(this.context) + ", isWitched: " + this.isOnline + ", state: " + this.playerState);
        }

        // The file is fully held by the proxy, the network is up with carrier type 1, and no
        // switch has happened yet (isOnline false). Playback reopens from mLastPosition and is
        // tagged with clip number 9999.
        if ((this.downloadProxy != null) && (this.downloadProxy.isCompleted(this.playId)) && (SystemInfo.isNetworkConnected(this.context)) && (SystemInfo.refreshNetworkCarrierType(this.context) == 1) && (!this.isOnline)) {
            if (this.qualityReport != null) {
                this.qualityReport.onClipNum(9999);
            }
            if (this.eventListener != null) {
                this.eventListener.notifyInfo(this, 21, null);
            }

            openLocalVideoByOnline(this.mLastPosition, msg.arg1);
        } else if ((!SystemInfo.isNetworkConnected(this.context)) && ((this.playerVideoInfo.getPlayType() == 1) || (this.playerVideoInfo.getPlayType() == 5) || ((this.playerVideoInfo.getPlayType() == 2) && (!this.downloadProxy.isCompleted(this.playId))))) {
            int errorCode = 0;

            // The error code must be read before pauseTask. Clearing playId keeps a later path
            // from pausing the same task again.
            if ((this.playId > 0) && (this.downloadProxy != null)) {
                Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(this.playId));
                errorCode = this.downloadProxy.getErrorCode(this.playId);
                this.downloadProxy.pauseTask(this.playId);
                this.downloadProxy.setStatsReporter(null);
                this.playId = 0;
            }

            // Play type 1 with any error but 2012 raises no error to the caller. It only checks
            // expiry and records the player's error code.
            if ((this.playerVideoInfo.getPlayType() == 1) && (msg.what != 2012)) {
                long currentTimestamp = System.currentTimeMillis();
                // Seconds since cgiFinishTime are compared with liveTimestamp. Example: 90000 ms
                // ago gives 90; with liveTimestamp 60 and looping on, looping is cleared and
                // listeners are told once.
                long diffSecond = (currentTimestamp - this.cgiFinishTime) / 1000L;
                if ((diffSecond > this.liveTimestamp) && (this.isLoopPlay)) {
                    this.isLoopPlay = false;
                    if (this.eventListener != null) {
                        this.eventListener.notifyLivePlayExpired(this);
                    }
                }
                this.reporter.setErrorCode(this.player.getLastErrorCode());
            } else {
                notifyError(122, msg.what, errorCode, 0, "", null);
            }
        } else if (PlayerInfo.isSelfPlayerAvailable(this.context) && (MediaPlayerConfig.PlayerConfig.is_allow_system_2_self)) {
            if (this.qualityReport != null) {
                this.qualityReport.onClipNum(msg.what);
            }

            if ((this.hasSwitchedToSystem) || (!MediaPlayerConfig.PlayerConfig.is_allow_system_2_self)) {
                if ((this.playerVideoInfo.getPlayType() == 2) && (this.netVideoInfo != null) && (2 != this.netVideoInfo.getState())) {
                    Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "handleSelfPlayerError(), vod handlePermissionTimeout");
                    onPermissionTimeout(null);
                    return;
                } else {
                    int errorCode = 0;

                    if ((this.playId > 0) && (this.downloadProxy != null)) {
                        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(this.playId));
                        errorCode = this.downloadProxy.getErrorCode(this.playId);
                        this.downloadProxy.pauseTask(this.playId);
                        this.downloadProxy.setStatsReporter(null);
                        this.playId = 0;
                    }

                    if (this.playerVideoInfo.getPlayType() == 1) {
                        long currentTimestamp = System.currentTimeMillis();
                        long diffSecond = (currentTimestamp - this.cgiFinishTime) / 1000L;
                        if ((diffSecond > this.liveTimestamp) && (this.isLoopPlay)) {
                            this.isLoopPlay = false;
                            if (this.eventListener != null) {
                                this.eventListener.notifyLivePlayExpired(this);
                            }
                        }
                        this.reporter.setErrorCode(this.player.getLastErrorCode());
                    } else {
                        notifyError(122, msg.what, errorCode, 0, "", null);
                    }
                    return;
                }
            }
            this.hasSwitchedToSystem = true;
            this.lastState = this.playerState;
            // msg.arg2 carries the failed player's state ordinal. Values below STOPPED map back to
            // that state; any others become IDLE.
            this.basePlayerState = ((msg.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal()) ? IPlayerBase.PlayerState.values()[msg.arg2] : IPlayerBase.PlayerState.IDLE);
            if (this.eventListener != null) {
                this.eventListener.notifyInfo(this, 21, null);
            }
            Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Try to switchPlayer. Player: PLAYER_DESC_ID_FFMPEGPLAYER | startPos:" + msg.arg1);
            openPlayerWithPosition(2, msg.arg1);
        } else if (this.lastBufferPercent < 2) {
            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "selfplayer unavailable, System Error, retry: " + this.lastBufferPercent);

            long switchPositon = msg.arg1;
            Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "mVideoDuration = " + this.cachedDuration + ", switchPositon" + switchPositon);
            // A failure just before the end counts as completion. Example: prePlayTime 120000,
            // arg1 119500, threshold 1000 leaves 500 ms, so onPlayComplete runs. The remaining
            // time must be strictly positive and below the threshold.
            if ((this.netVideoInfo != null) && (this.netVideoInfo.getPrePlayTime() > 0L) && (switchPositon > 0L) && (this.netVideoInfo.getPrePlayTime() - switchPositon < MediaPlayerConfig.PlayerConfig.min_msec_duration_error_ignore) && (this.netVideoInfo.getPrePlayTime() - switchPositon > 0L)) {
                Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switched position is close to Duration,  oncomplete");
                Message completeMsg = Message.obtain();
                completeMsg.what = 0;
                onPlayComplete(completeMsg);
            } else {
                this.hasSwitchedToSystem = true;
                this.lastState = this.playerState;
                this.basePlayerState = ((msg.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal()) ? IPlayerBase.PlayerState.values()[msg.arg2] : IPlayerBase.PlayerState.IDLE);
                this.lastBufferPercent += 1;
                if (this.eventListener != null) {
                    this.eventListener.notifyInfo(this, 21, null);
                }
                if (this.eventListener != null) {
                    this.eventListener.notifyInfo(this, 29, "sys player retry, err code=" + msg.what);
                }

                Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Try to switchPlayer. Player: PLAYER_DESC_ID_ANDROIDPLAYER | startPos:" + msg.arg1);
                openPlayerWithPosition(1, msg.arg1);
            }
        } else {
            // Retries are used up. Play type 2 with a net info state other than 2 goes to the
            // permission timeout path instead of an error, unless the error is 2012.
            if ((this.playerVideoInfo.getPlayType() == 2) && (msg.what != 2012) && (this.netVideoInfo != null) && (2 != this.netVideoInfo.getState())) {
                Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "handleSelfPlayerError(), vod handlePermissionTimeout");
                onPermissionTimeout(null);
                return;
            } else {
                int errorCode = 0;

                if ((this.playId > 0) && (this.downloadProxy != null)) {
                    Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d), slefPlayer not available", Integer.valueOf(this.playId));
                    errorCode = this.downloadProxy.getErrorCode(this.playId);
                    this.downloadProxy.pauseTask(this.playId);
                    this.downloadProxy.setStatsReporter(null);
                    this.playId = 0;
                }

                if (this.playerVideoInfo.getPlayType() == 1) {
                    long currentTimestamp = System.currentTimeMillis();
                    long diffSecond = (currentTimestamp - this.cgiFinishTime) / 1000L;
                    if ((diffSecond > this.liveTimestamp) && (this.isLoopPlay)) {
                        this.isLoopPlay = false;
                        if (this.eventListener != null) {
                            this.eventListener.notifyLivePlayExpired(this);
                        }
                    }
                    this.reporter.setErrorCode(this.player.getLastErrorCode());
                } else {
                    notifyError(122, msg.what, errorCode, 0, "", null);
                }
            }
        }
    }

    public enum PlayerMgrState {
        STATE_IDLE,

        STATE_CGIING,

        STATE_CGIED,

        STATE_PREPARING,

        STATE_PREPARED,

        STATE_RUNNING,

        STATE_COMPLETE,

        STATE_ERROR,
        STATE_STOPPED_CAN_CONTINUE;
    }

    public enum VideoAdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE;
    }

    class PendingError {
        int adPosition;
        int code;
        int arg2;
        int count;
        String message;
        Object payload;
    }
}
