package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.httpproxy.a.ConfigItem2;
import com.tencent.httpproxy.b.ProxyController;
import com.tencent.httpproxy.b.ProxyRegistry;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureFactory;
import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.danmaku.controller.DanmuManager;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.uicontroller.api.PlayerUiController;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.videoad.VideoMidAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.wrapper.AuthManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

    MessageHandler handler;
    private ImageCapture captureHelper;
    PlayerUiController uiController;
    DanmuManager danmuManager;
    Object adContext;
    TVK_IMediaPlayer.OnGetUserInfoListener mUserInfoListener;
    IPlayerBase player;

    VideoPreAd preAdBase;
    VideoPauseAd adMonitor;
    VideoPostrollAd adPlayer;
    VideoMidAd adController;

    private final int firstFixedValue;
    private final int secondFixedValue;

    int mPlayId;
    ProxyController downloadProxy;
    TVK_PlayerVideoInfo mPlayerVideoInfo;
    TVK_UserInfo mUserInfo;
    int mCaptureMode;
    private long endPosition;
    String mVid;
    boolean isReplay;
    private long mLastPosition;
    private long mBufferingStartT;

    // 缓冲相关
    private long mCachedGetDuration;
    private boolean isBuffering;

    VideoAdState preAdState;
    VideoAdState postrollAdState;
    VideoAdState midAdState;
    VideoAdState midAdState2;

    boolean mBufferComplete;
    private boolean needReport;
    private boolean isDanmu;
    private boolean isTestMode;
    private String mCaptureImagePath;
    private int bufferPercent;
    private int memCachePercent;
    private long mTotalDownloadBytes;
    private boolean isCapturing;
    private int mBufferingTimeCnt;
    private int mDisrupCnt;
    private int mRebufferCnt;
    private TVK_NetVideoInfo mNetVideoInfo;
    private int mRetryCdTime;
    private int mDownloadSpeedCnt;
    private int mCdBaseTime;

    ImageCapture.CaptureCallback captureTarget;
    PlayerMgrState playerState;
    Context mContext;
    IVideoViewBase videoView;
    ListenerManager eventListener;
    PlayerQualityReport qualityReport;
    PlayerQualityReport2 reporter;
    Counters netTrafficInfo;
    PlaybackContext playbackContext;

    static class ManagerReceiver extends BroadcastReceiver {
        /**
         * A weak reference so the registered receiver does not keep the manager alive. Network
         * info is still refreshed after the manager is gone.
         */
        private WeakReference<MediaPlayerManager> mRef = null;

        public ManagerReceiver(MediaPlayerManager mgr) {
            mRef = new WeakReference<MediaPlayerManager>(mgr);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SystemInfo.refreshNetworkInfo(context);
            MediaPlayerManager mgr = mRef.get();
            if (mgr == null) {
                return;
            }
            mgr.onManagerReceive(context);
        }
    }

    class PendingError {
        int code;
        int arg1;
        int arg2;
        int arg3;
        String message;
        Object payload;
    }

    class Counters {
        int elapsed = 0;
        int averageKb = 0;
        int misses = 0;
    }

    public enum VideoAdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE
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
        STATE_STOPPED_CAN_CONTINUE
    }

    /**
     * 恢复播放（广告或正片）
     */
    public void resumeVideo() {
        try {
            // Resume order: a pre-roll ad in any active state, then a playing mid ad, then a
            // playing postroll, and only then the main video. Each ad branch returns without
            // touching the main player.
            if (preAdState == VideoAdState.AD_STATE_PLAYING || preAdState == VideoAdState.AD_STATE_CGIING
                    || preAdState == VideoAdState.AD_STATE_PREPARING || preAdState == VideoAdState.AD_STATE_PREPARED) {
                if (preAdBase == null) {
                    Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "ResumeVideo, mVideoPreAdBase is null");
                    return;
                }
                Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo pre ad");
                preAdBase.resume();
                return;
            }
            if (midAdState == VideoAdState.AD_STATE_PLAYING) {
                if (adController == null) {
                    Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "ResumeVideo, mMidAdBase is null");
                    return;
                }
                Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo mid ad");
                if (adMonitor != null) {
                    adMonitor.close();
                }
                adController.resume();
                return;
            }
            // A prepared but not playing mid ad is only notified, and control falls through to
            // resume the main video.
            if (midAdState == VideoAdState.AD_STATE_PREPARED && adController != null) {
                adController.onMainVideoResumed();
            }
            if (postrollAdState == VideoAdState.AD_STATE_PLAYING) {
                if (adPlayer == null) {
                    Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "ResumeVideo,  PostrollAd state is error");
                    return;
                }
                Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo PostrollAd ad");
                adPlayer.resume();
                return;
            }
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr", e);
        }
        try {
            // The main video resumes only from STATE_RUNNING. Other states are logged and ignored.
            if (player == null || PlayerMgrState.STATE_RUNNING != playerState) {
                Logger.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                        "ResumeVideo, mMediaPlayer is null or state error: " + playerState);
                return;
            }
            Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo");
            // Any pause ad is closed before playback restarts so it does not stay over the video.
            if (adMonitor != null) {
                adMonitor.close();
            }
            player.start();
            if (danmuManager != null) {
                danmuManager.resume();
            }
            reporter.onPlayResume();
            if (qualityReport != null) {
                qualityReport.onResume();
            }
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr", e);
        }
    }

    /**
     * 正片快结束时通知预加载
     */
    protected void checkInformPreLoad() {
        // Notifies preload within the last 3000 ms of a known, positive duration.
        if (!UIconfig.PreloadConfig.disabled && uiController != null && getDuration() > 0L
                && getCurrentPostion() > getDuration() - 3000L) {
            uiController.informPreLoad();
        }
    }

    @Override
    public int captureImageInTime(int width, int height) throws IllegalAccessException {
        // Checks run in a fixed order: authorization, then listener, then size. Each failure
        // except authorization is reported to quality before throwing.
        if (!AuthManager.isAuthorized()) {
            Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "captureImageInTime fail, because unAuthorized or authorized failed!");
            throw new IllegalAccessException("captureImageInTime fail, because unAuthorized or authorized failed!");
        }
        if (eventListener == null || !eventListener.hasCaptureImageListener()) {
            Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "CaptureImageInTime, mOnCaptureImageListener is null");
            CaptureReportInfo reportInfo = new CaptureReportInfo();
            reportInfo.setStage(0);
            reportInfo.setErrorCode(CaptureReportInfo.ERROR_NO_LISTENER);
            reportInfo.setCostTime(0);
            reportInfo.setFormat("jpeg");
            reportInfo.setHeight(height);
            reportInfo.setWidth(width);
            reportInfo.setSize(0);
            reportInfo.setPlayerType(0);
            qualityReport.reportCaptureImage(mContext, reportInfo);
            throw new IllegalArgumentException("listener is null");
        }
        if (width < 0 || height < 0) {
            Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "CaptureImageInTime, path is empty or null");
            CaptureReportInfo reportInfo = new CaptureReportInfo();
            reportInfo.setStage(0);
            reportInfo.setErrorCode(CaptureReportInfo.ERROR_INVALID_SIZE);
            reportInfo.setCostTime(0);
            reportInfo.setFormat("jpeg");
            reportInfo.setHeight(height);
            reportInfo.setWidth(width);
            reportInfo.setSize(0);
            reportInfo.setPlayerType(0);
            qualityReport.reportCaptureImage(mContext, reportInfo);
            throw new IllegalArgumentException("path is empty or null");
        }

        String errorMsg;
        // While an ad is active, the capture goes to that ad. If its object is missing, -1 is
        // returned instead of throwing.
        if (preAdState == VideoAdState.AD_STATE_PLAYING || preAdState == VideoAdState.AD_STATE_PREPARED) {
            if (preAdBase != null) {
                return preAdBase.captureImageInTime(width, height);
            }
            errorMsg = "CaptureImageInTime, pre ad is null";
        } else if (midAdState == VideoAdState.AD_STATE_PLAYING) {
            if (adController != null) {
                return adController.captureImageInTime(width, height);
            }
            errorMsg = "CaptureImageInTime, mid ad is null";
        } else if (postrollAdState == VideoAdState.AD_STATE_PLAYING) {
            if (adPlayer != null) {
                return adPlayer.captureImageInTime(width, height);
            }
            errorMsg = "CaptureImageInTime, postroll is null";
        } else {
            if (playerState != PlayerMgrState.STATE_RUNNING || player == null) {
                Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "CaptureImageInTime, mediaplayer is not running, mgrState: " + playerState);
                CaptureReportInfo reportInfo = new CaptureReportInfo();
                reportInfo.setStage(0);
                reportInfo.setErrorCode(CaptureReportInfo.ERROR_NOT_RUNNING);
                reportInfo.setCostTime(0);
                reportInfo.setFormat("jpeg");
                reportInfo.setHeight(height);
                reportInfo.setWidth(width);
                reportInfo.setSize(0);
                reportInfo.setPlayerType(0);
                qualityReport.reportCaptureImage(mContext, reportInfo);
                throw new IllegalStateException("mediaplayer is not running");
            }
            long currentPostion = getCurrentPostion();
            Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "CaptureImageInTime, width:" + width + " height:" + height + " position: " + currentPostion);
            captureHelper = CaptureFactory.create(mContext);
            if (captureHelper == null) {
                throw new IllegalAccessException("Device not support");
            }
            // 未指定尺寸时使用视频原始尺寸
            if (width <= 0 || height <= 0) {
                width = player.getVideoWidth();
                height = player.getVideoHeight();
            }
            View view = videoView != null ? videoView.getCurrentDisplayView() : null;
            int captureId = captureHelper.captureImage(captureTarget, view, mCaptureImagePath, mCaptureMode,
                    currentPostion, width, height, MediaPlayerConfig.PlayerConfig.post_seek_search_range);
            if (captureId < 0) {
                CaptureReportInfo reportInfo = new CaptureReportInfo();
                reportInfo.setStage(0);
                reportInfo.setErrorCode(captureId);
                reportInfo.setCostTime(0);
                reportInfo.setFormat("jpeg");
                reportInfo.setHeight(height);
                reportInfo.setWidth(width);
                reportInfo.setSize(0);
                if (player != null) {
                    // Player type 2 is reported as 0 and every other type as 1. If there is no
                    // player, the report keeps its default.
                    reportInfo.setPlayerType(player.getPlayerType() != 2 ? 1 : 0);
                }
                qualityReport.reportCaptureImage(mContext, reportInfo);
                throw new IllegalAccessException("Create capture image class failed");
            }
            return captureId;
        }
        Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", errorMsg);
        return -1;
    }

    /**
     * 更新网络下载速度信息
     */
    protected void updateNetworkStats() {
        if (!isPlaying2()) {
            // Zeroing the baseline while not playing means the first sample after playback resumes
            // spans all received bytes. The range check above filters it.
            mTotalDownloadBytes = 0L;
            return;
        }
        mDownloadSpeedCnt++;
        if (mDownloadSpeedCnt < mRetryCdTime) {
            return;
        }
        long currentDownloadBytes = SystemInfo.getTotalRxBytes(mContext);
        long bytesDeltaUnchecked = currentDownloadBytes - mTotalDownloadBytes;
        // Speed in bytes per second. The divisor treats each tick as 400 ms, matching
        // addPlayTime(400L) in inspectBuffer. Example: mRetryCdTime 5 gives a 2000 ms window, and
        // a 1,000,000 byte delta gives 500,000 B/s.
        long downLoadSpeed = (long) ((1000.0d * bytesDeltaUnchecked) / (mRetryCdTime * 400));
        mTotalDownloadBytes = currentDownloadBytes;

        // Only speeds from 0 up to, but not including, 8 MiB/s are kept. A negative delta is
        // dropped, and so is a first sample taken after the baseline was zeroed if it reaches 8
        // MiB/s.
        boolean isDownLoadSpeedValid = downLoadSpeed >= 0 && downLoadSpeed < 8 * 1024 * 1024;
        if (isDownLoadSpeedValid) {
            qualityReport.addDownloadSpeed(downLoadSpeed);
            if (reporter != null) {
                reporter.setMaxSpeed((int) (downLoadSpeed / 1024));
            }

            netTrafficInfo.elapsed++;
            netTrafficInfo.misses += (int) downLoadSpeed;
            if (netTrafficInfo.elapsed > 0) {
                // misses holds the running sum of accepted speeds in B/s, so this is the mean in
                // KB/s with integer division. Example: 10 samples summing to 5,120,000 give 500.
                netTrafficInfo.averageKb = netTrafficInfo.misses / netTrafficInfo.elapsed / 1024;
                // The quality report gets the average on samples 10, 20, 30 and so on. The
                // reporter below gets it on samples 1, 11, 21, so it has a value from the first
                // accepted sample.
                if ((netTrafficInfo.elapsed % 10) == 0) {
                    qualityReport.setAverageDownloadSpeed((long) netTrafficInfo.averageKb);
                }
                if ((netTrafficInfo.elapsed % 10) == 1 && reporter != null) {
                    reporter.setDownSpeed(netTrafficInfo.averageKb);
                }
            }
        }
        // The tick counter resets after every measurement, including rejected ones, so the next
        // sample covers a full mRetryCdTime window again.
        mDownloadSpeedCnt = 0;

    }

    /**
     * 检测用户缓冲信息
     */
    protected void inspectBuffer() {
        int curTime = (int) getCurrentPostion();
        // The trial-time limit is in seconds, hence ×1000 against the position in ms. Returning
        // here skips every later check, and mLastPosition is not updated on this tick.
        if (mNetVideoInfo != null
                && mNetVideoInfo.getState() != 2
                && mPlayerVideoInfo.getPlayType() == 2 //视频点播
                && curTime >= mNetVideoInfo.getPrePlayTime() * 1000L   //看完所有试看时长
        ) {
            Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "checkBuffing(), vod handlePermissionTimeout!");
            if (handler != null) {
                handler.post(new PermissionTimeoutTask(MediaPlayerManager.this));
            }
            return;
        }

        boolean isPlaying = isPlaying2();
        if (!isPlaying) {
            return;
        }

        if (reporter != null) {
            reporter.setPTime(curTime);
        }
        // Real playback counts as started only when the position moved by less than 1000 ms since
        // the last tick and neither value is 0. This excludes the first tick and jumps such as
        // seeks.
        boolean isPlayingProcess = (curTime != mLastPosition) && (curTime != 0) && (mLastPosition != 0)
                && (curTime - mLastPosition < 1000);
        if (isPlayingProcess) {
            if (false == isCapturing) {
                Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "CheckWaitMediaData:RealStartPlay:mLastPosition = " + mLastPosition + ",mCurPosition = " + curTime);
                // This flag is latched once here and never cleared in this method. It gates the
                // stall detection below.
                isCapturing = true;
            }
        }
        // The state is changed before the task is posted to the main thread, so the task is queued
        // with the state already set to AD_STATE_CGIING.
        if (isNeedMidAd(curTime)) {
            midAdState = VideoAdState.AD_STATE_CGIING;
            MainThreadPoster.post(new MidAdStarter(MediaPlayerManager.this));
        }

        if (isNeedRequestMidAd(curTime)) {
            midAdState2 = VideoAdState.AD_STATE_CGIING;
            handler.sendEmptyMessage(900003);
        }

        // The window is computed once in ms. 0 means not yet computed, so a configured value of 0
        // is read again on every tick.
        if (0 == mCdBaseTime) {  //第一次计算
            mCdBaseTime = MediaPlayerConfig.getAdConfigByCid(mPlayerVideoInfo.getCid()).preload_nextad_beforetimes * 1000;
        }

        // preload the pre-roll ad of the next video shortly before this one ends
        if (!isDanmu
                && PlayerInfo.adEnabled
                && (mCachedGetDuration - curTime - endPosition) <= mCdBaseTime
                && !TextUtils.isEmpty(mPlayerVideoInfo.getNextVid())) {
            isDanmu = true;
            if (preAdBase == null) {
                preAdBase = VideoAdFactory.createPreAd(mContext, videoView, adContext);
            }

            if (preAdBase != null) {
                if (mUserInfoListener != null) {
                    mUserInfo = mUserInfoListener.onGetUserInfo(MediaPlayerManager.this);
                }
                preAdBase.preloadAd(mPlayerVideoInfo, mVid, mUserInfo);
                isDanmu = true;
            }

        }

        MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfigByCid(mPlayerVideoInfo.getCid());
        // The postroll request is issued once. Moving the state off AD_STATE_NONE stops later
        // ticks from sending 900001 again. It is skipped for play type 1, which getPlayedTime
        // treats as live.
        if (VideoAdState.AD_STATE_NONE == postrollAdState && PlayerInfo.adEnabled
                && (getDuration() - curTime - endPosition) <= adConfig.get_postroll_ad_time * 1000
                && 1 != mPlayerVideoInfo.getPlayType()) {
            Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "start load postrollAd ,mCurPosition = "
                    + curTime + ", endPosition: " + endPosition + ",dura: " + getDuration());
            postrollAdState = VideoAdState.AD_STATE_CGIING;
            handler.sendEmptyMessage(900001);
        }

        // Stall detection. Six ticks in a row with an unchanged position, about 2.4 s at 400 ms
        // per tick, start a buffering record. isBuffering keeps start and finish calls paired one
        // to one.
        if (true == isCapturing) {
            if (curTime == mLastPosition) {
                mBufferingTimeCnt++;
                if (mBufferingTimeCnt >= 6 && !isBuffering) {
                    // After a seek or on replay, the drag variants are used for both start and
                    // finish, so each pair is reported under the same kind.
                    if (qualityReport.isAfterSeek() || isReplay) {
                        qualityReport.setBufferingSeekTime(qualityReport.getSeekTime());
                        qualityReport.startBufferingAfterDrag(curTime);
                        Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "startBufferingAfterDrag");
                    } else {
                        Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "startBuffering");
                        qualityReport.startBuffering(curTime);
                    }
                    isBuffering = true;
                }
            } else {
                if (true == isBuffering) {
                    if (qualityReport.isAfterSeek() || isReplay) {
                        qualityReport.finishBufferingAfterDrag(curTime, 0, mDisrupCnt, mRebufferCnt, SystemInfo.getWifiSignalLevel(mContext));
                        Logger.printTag("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr", "finishBufferingAfterDrag");
                    } else {
                        qualityReport.finishBuffering(curTime, 0, mDisrupCnt, mRebufferCnt, SystemInfo.getWifiSignalLevel(mContext));
                        Logger.printTag("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr", "finishBuffering");
                    }
                    isBuffering = false;
                }
                qualityReport.addPlayTime(400L);
                mBufferingTimeCnt = 0;
            }
        } else {
            mPlayerVideoInfo.getPlayType();
        }
        mLastPosition = curTime;
    }


    public void reportDwInfo() {

        int playCapacityLevel = MediaPlayerConfig.PlayerConfig.vod_device_level;
        // A configured level of 0 or less falls back to the CPU level.
        if (playCapacityLevel <= 0) {
            playCapacityLevel = SystemInfo.getCpuLevel();
        }

        if (ProxyRegistry.getInfoStore() != null) {
            Logger.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "setDWInfo, upc=" + mUserInfo.getUpc()
                    + ", wxOpenId:" + mUserInfo.getWx_openID() + ", playCapacityLevel: " + playCapacityLevel);
            ArrayList<ConfigItem2> confList = new ArrayList<ConfigItem2>();
            // An empty value is sent as "" so each key is always present in the list.
            if (TextUtils.isEmpty(mUserInfo.getUpc())) {
                confList.add(new ConfigItem2(0, "unicom_pesudo_code", ""));
            } else {
                confList.add(new ConfigItem2(0, "unicom_pesudo_code", mUserInfo.getUpc()));
            }

            if (TextUtils.isEmpty(mUserInfo.getWx_openID())) {
                confList.add(new ConfigItem2(0, "wx_open_id", ""));
            } else {
                confList.add(new ConfigItem2(0, "wx_open_id", mUserInfo.getWx_openID()));
            }

            confList.add(new ConfigItem2(0, "pfversion", Build.VERSION.RELEASE));
            int encryptVer = MediaPlayerConfig.PlayerConfig.encrypt_ver;
            confList.add(new ConfigItem2(1, "ckey_version", String.valueOf(encryptVer)));
            confList.add(new ConfigItem2(1, "play_capacity_level", Integer.toString(playCapacityLevel)));
            ProxyRegistry.getInfoStore().setConfigItems(confList);
        }

    }

    public void attachRecommendView() {
        if (uiController != null && videoView != null) {
            uiController.attachTo((ViewGroup) videoView, this);
        }
    }

    @Override
    public long getAdCurrentPosition() {
        // -1 means no ad is playing. A playing mid ad wins over the others, and a playing postroll
        // overrides a pre-roll value.
        long position = -1;
        if (preAdState == VideoAdState.AD_STATE_PLAYING) {
            if (preAdBase != null)
                position = preAdBase.getAdCurrentPosition();
        }
        if (midAdState == VideoAdState.AD_STATE_PLAYING) {
            if (adController != null)
                return adController.getAdCurrentPosition();
        } else if (postrollAdState == VideoAdState.AD_STATE_PLAYING) {
            if (adPlayer != null)
                position = adPlayer.getAdCurrentPosition();
        }
        return position;
    }

    @Override
    public String[] getAudioTrackList() {
        if (player == null) {
            return null;
        }
        return player.getAudioTrackList();
    }

    @Override
    public int getBufferPercent() {
        // Once the buffer is complete, the last computed value is returned unchanged.
        if (mBufferComplete) {
            return bufferPercent;
        }
        // No meaningful buffer exists before preparing finishes or after completion, so 0 is
        // reported.
        if (playerState == PlayerMgrState.STATE_IDLE
                || playerState == PlayerMgrState.STATE_CGIING
                || playerState == PlayerMgrState.STATE_CGIED
                || playerState == PlayerMgrState.STATE_PREPARING
                || playerState == PlayerMgrState.STATE_COMPLETE) {
            bufferPercent = 0;
            return 0;
        }
        // Play type 4 always reports 100. Types 1 and 5, and proxy state 3, take the player's own
        // figure.
        if (4 == mPlayerVideoInfo.getPlayType()) {
            bufferPercent = 100;
            return 100;
        } else if (1 == mPlayerVideoInfo.getPlayType() || 5 == mPlayerVideoInfo.getPlayType()) {
            if (player != null) {
                bufferPercent = player.getBufferPercent();
            } else {
                bufferPercent = 0;
            }
            return bufferPercent;
        } else if (downloadProxy != null && downloadProxy.getState() == 3) {
            if (player != null) {
                bufferPercent = player.getBufferPercent();
            } else {
                bufferPercent = 0;
            }
            return bufferPercent;
        } else if (downloadProxy != null && downloadProxy.isCompleted(mPlayId)) {
            bufferPercent = 100;
            return bufferPercent;
        } else {
            // In this mode only a stored value of 99 or 100 is reported; anything else reads as 0.
            if (needReport) {
                if (memCachePercent < 99 || memCachePercent > 100) {
                    bufferPercent = 0;
                } else {
                    bufferPercent = memCachePercent;
                }
                return bufferPercent;
            }

            long current = 0;
            long total = 0;
            if (downloadProxy != null) {
                current = downloadProxy.getDownloadedSize(mPlayId);
                total = downloadProxy.getTotalSize(mPlayId);
            }
            if (total <= 0) {
                memCachePercent = 0;
                bufferPercent = memCachePercent;
                Logger.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "getBufferPercent, error, current: " + current + " total:" + total);
                return 0;
            }

            // Percent of the proxy download. Example: 30,000,000 of 120,000,000 bytes gives 25.
            // Results outside 0..100 are reported as 0.
            memCachePercent = (int) (current * 100 / total);
            bufferPercent = memCachePercent;
            if (memCachePercent >= 0 && memCachePercent <= 100) {
                return memCachePercent;
            } else {
                bufferPercent = 0;
                return bufferPercent;
            }
        }
    }

    @Override
    public long getCurrentPostion() {
        long currentPosition = 0;
        // With the buffer complete or in STATE_STOPPED_CAN_CONTINUE, the saved position is
        // returned instead of querying the player. Player exceptions yield 0.
        if (mBufferComplete || playerState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            currentPosition = mBufferingStartT;
        } else if (player == null) {
            return 0;
        } else {
            try {
                currentPosition = player.getCurrentPosition();
            } catch (Exception e) {
            }
        }

        return currentPosition;
    }

    @Override
    public String getCurrentSubText() {
        if (player == null) {
            return "";
        }
        return player.getCurrentSubText();
    }

    @Override
    public long getDuration() {
        long duration = 0;

        try {
            if (mCachedGetDuration > 0) {
                duration = mCachedGetDuration;
            } else {
                if (player != null) {
                    duration = player.getDuration();
                } else {
                    duration = 0;
                }

                // && binds tighter than ||, so PlayerInfo.useNetDuration alone forces the network
                // duration. Otherwise it is used only when the player reports no duration while
                // prepared or running for play types 2 and 3.
                boolean isNeedUseNetDuration = duration <= 0 && mNetVideoInfo != null
                        && (playerState == PlayerMgrState.STATE_PREPARED || playerState == PlayerMgrState.STATE_RUNNING)
                        && mPlayerVideoInfo != null
                        && (2 == mPlayerVideoInfo.getPlayType() || 3 == mPlayerVideoInfo.getPlayType())
                        || PlayerInfo.useNetDuration;
                if (isNeedUseNetDuration) {
                    // The network duration is in seconds and is converted to ms.
                    duration = (mNetVideoInfo.getDuration() * 1000);
                }
            }
        } catch (Exception e) {
        }
        // Once a positive value is stored it is returned from then on without asking the player. A
        // zero result is not cached, and the next call asks again.
        mCachedGetDuration = duration;

        return mCachedGetDuration;
    }

    @Override
    public boolean getOutputMute() {
        if (player != null) {
            return player.getOutputMute();
        } else {
            return isTestMode;
        }
    }

    @Override
    public long getPlayedTime() {
        if (qualityReport != null && mPlayerVideoInfo != null) {
            long playedTime;
            if (1 == mPlayerVideoInfo.getPlayType()) {
                playedTime = qualityReport.getLivePlayedTime();
            } else {
                playedTime = qualityReport.getVodPlayedTime();
            }
            // A non-positive played time is reported as 0.
            if (playedTime > 0) {
                return playedTime;
            }
        }
        return 0;
    }

    @Override
    public boolean getRecommandState() {
        if (uiController != null) {
            return uiController.getIsRecommand();
        }
        return false;
    }

    @Override
    public String[] getSubtitleList() {
        if (player == null) {
            return null;
        }
        return player.getSubtitleList();
    }

    @Override
    public int getVideoHeight() {
        if (player == null) {
            return 0;
        } else {
            return player.getVideoHeight();
        }
    }

    @Override
    public int getVideoWidth() {
        if (player == null) {
            return 0;
        } else {
            return player.getVideoWidth();
        }
    }

    @Override
    public void informShowRecommend() {
        if (uiController != null) {
            uiController.InformShowRecommend();
        }
    }


    @Override
    public boolean isADRunning() {
        if (preAdState != VideoAdState.AD_STATE_PLAYING
                && postrollAdState != VideoAdState.AD_STATE_PLAYING
                && midAdState != VideoAdState.AD_STATE_PLAYING) {
            return false;
        }
        return true;
    }

}
