package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.b.ProxyController;
import com.tencent.httpproxy.b.VideoInfo2;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.OfflineReport;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.api.PlayerUiController;
import com.tencent.qqlive.mediaplayer.videoad.AdPlayerBase;
import com.tencent.qqlive.mediaplayer.videoad.AdPlayerBase.AdCallback;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdItem;
import com.tencent.qqlive.mediaplayer.videoad.VideoMidAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAd.VideoPostrollAdListener;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.lang.ref.WeakReference;

/**
 * 播放器核心，实现播放器领域业务
 *
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer
{
    class PendingError
    {
        int code;
        int arg2;
        int failCount;
        int postion;
        String errorMsg;
        Object obj;
    }

    /**
     * Holds the manager only through a weak reference, so a registered receiver does not keep the
     * manager alive.
     */
    static class ManagerReceiver extends BroadcastReceiver
    {
        private WeakReference<MediaPlayerManager> playerRef;

        /**
         * 构造函数
         * @param player
         */
        public ManagerReceiver(MediaPlayerManager player)
        {
            this.playerRef = new WeakReference<MediaPlayerManager>(player);
        }

        /*
         * 刷新网络信息，并通知播放器网络变化
         * @param context
         * @return
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // 刷新网络信息
            SystemInfo.refreshNetworkInfo(context);

            // The network info is refreshed even when the manager is gone; only the notification
            // is skipped.
            MediaPlayerManager player = this.playerRef.get();
            if (player == null)
            {
                return;
            }

            player.handleNetworkChanged(context);
        }

    }

    /** 广告状态 */
    public enum VideoAdState
    {
        /** 初始未发起状态 */
        AD_STATE_NONE,

        /** 请求CGI中 */
        AD_STATE_CGIING,

        /** 缓冲中 */
        AD_STATE_PREPARING,

        /** 缓冲完成 */
        AD_STATE_PREPARED,

        /** 正在播放 */
        AD_STATE_PLAYING,

        /** 播放完成 */
        AD_STATE_DONE,
    }

    /** 调用结果 */
    public enum PlayerMgrState
    {
        /** 初始状态 */
        STATE_IDLE,

        /** open状态 */
        STATE_CGIING,

        /** 已返回请求结果 */
        STATE_CGIED,

        /** 开始缓冲状态 */
        STATE_PREPARING,

        /** OnPrepared状态 */
        STATE_PREPARED,

        /** 正在播放 */
        STATE_RUNNING,

        /** 播放完成 */
        STATE_COMPLETE,

        /** 播放error */
        STATE_ERROR,

        /** 播放停止，但可以重新播放 */
        STATE_STOPPED_CAN_CONTINUE;
    }

    class Counters
    {
        int averageKb;
        int elapsed;
        int misses;
    }

    private final int MSG_PLAYINFO_ERROR;

    private final int retryLimit;
    private ImageCapture captureHelper;
    Counters adEventListener;
    AdPlayerBase adLoader;
    // 图像宽度
    private int videoWidth;
    // 图像高度
    private int videoHeight;

    /** 广告事件监听回调 */
    private AdCallback adLoaderListener;

    private VideoPostrollAdListener ivbAdListener;

    MessageHandler handler;

    // ui响应
    ListenerManager eventListener;

    // 播放器：通过该类完成播放
    IPlayerBase player;

    // uicontroller component
    PlayerUiController uiController;

    Object adContext;

    // 当前播放url是否在proxy download或者local文件中
    ProxyController downloadProxy;

    // 视频播放id
    int playId;

    // userinfo listener
    OnGetUserInfoListener userInfoListener;

    // userinfo
    TVK_UserInfo userInfo;

    // 视频信息
    TVK_PlayerVideoInfo playerVideoInfo;

    // 清晰度definition
    String definition;

    VideoAdItem adHelper;

    // 统计播放信息
    PlaybackStats statInfo;

    VideoMidAd adController;

    VideoPauseAd adMonitor;

    VideoPostrollAd adPlayer;

    // 广告boss上报
    OfflineReport adReport;

    // 播放器boss上报
    PlayerQualityReport qualityReport;

    // 播放器日志上报
    PlayerQualityReport2 reporter;

    VideoAdState midAdState;

    VideoAdState midAdState2;

    VideoAdState postrollAdState;

    long adPrepareStartTime;

    int adErrorCount;

    int adCompleteCount;

    // 加载boss上报flag
    private boolean needReport;
    static int reportSource;
    private SparseArray<String> msgNames;
    Context context;
    IVideoViewBase videoView;

    /**
     * Every branch runs on the given looper's thread, one message at a time, so the fields changed
     * here are only written from that thread.
     */
    @SuppressLint("HandlerLeak")
    class MessageHandler extends Handler
    {
        /*
         * @param looper
         */
        public MessageHandler(Looper looper)
        {
            super(looper);
        }

        /*
         * handler接收消息
         * @param msg
         * @return
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg)
        {
            Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayerCore msg arrives: "
                    + getErrorName(msgNames, msg.what) + ", value: " + msg.what);
            // Small codes come from the player, 1000 to 1013 and the listed 2000 codes are player
            // errors, and 900001 to 900008 are ad and info messages handled in the nested switch.
            switch (msg.what)
            {
                case 0:
                {
                    onPlayComplete(msg);
                    break;
                }
                case 1:
                {
                    // Status and load time are set before the report call so that the report
                    // carries them.
                    needReport = false;
                    statInfo.setStatus(1);
                    statInfo.setLoadTime(System.currentTimeMillis());
                    qualityReport.report(context, statInfo, reportSource);

                    // 打点seek结束事件
                    reporter.onSeekEnd();
                    qualityReport.onSeekComplete();
                    if (null != eventListener)
                    {
                        eventListener.notifySeekComplete(MediaPlayerManager.this);
                    }
                    break;
                }
                case 2:
                {
                    onPrepared(msg);
                    break;
                }
                case 3:
                {
                    if (null != eventListener)
                    {
                        eventListener.notifyVideoSizeChanged(MediaPlayerManager.this, msg.arg1, msg.arg2);
                    }

                    // Listeners get the raw size first; the stored size only moves the log
                    // position when both sides are positive, so a zero or negative size leaves it
                    // unchanged.
                    videoWidth = msg.arg1;
                    videoHeight = msg.arg2;
                    if (videoWidth > 0 && videoHeight > 0)
                    {
                        reCalculateLogPosition();
                    }
                    break;
                }
                case 4:
                {
                    handlePlayerError(msg);
                    break;
                }
                case 5:
                {
                    if (null != eventListener)
                    {
                        eventListener.notifyExternalSubtitleInfo(MediaPlayerManager.this, true, msg.arg1);
                    }
                    break;
                }
                case 6:
                {
                    if (null != eventListener)
                    {
                        eventListener.notifyExternalSubtitleInfo(MediaPlayerManager.this, false, msg.arg1);
                    }
                    break;
                }
                case 7:
                {
                    // Info 28 is only raised for player type 1 playing the "fhd" definition,
                    // compared without regard to case.
                    if(player != null && player.getPlayerType() == 1){
                        if(definition != null && definition.equalsIgnoreCase("fhd")){
                            if(eventListener != null){
                                eventListener.notifyInfo(MediaPlayerManager.this, 28, msg.arg1);
                            }
                        }
                    }
                    break;
                }
                case 20:
                case 21:
                case 22:
                {
                    // A play id the proxy reports as completed is read locally, so buffering
                    // events are neither forwarded nor timed.
                    if (downloadProxy != null && downloadProxy.isCompleted(playId))
                    {
                        Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "Offline or Download-Completed files. No buffering...");
                    }
                    else
                    {
                        int event = 20;

                        if (21 == msg.what)
                        {
                            // Stall start and stall end are recorded in the log reporter before
                            // the listener hears of them.
                            reporter.onStall();
                            event = 21;
                        }
                        else if (22 == msg.what)
                        {
                            reporter.onStallEnd();
                            event = 22;
                        }
                        else if (20 != msg.what)
                        {
                            event = 0;
                        }

                        if (null != eventListener)
                        {
                            eventListener.notifyInfo(MediaPlayerManager.this, event, null);
                        }
                        // For play type 1, buffering timing starts only if it is not already
                        // running and the video is playing, and it ends only if it is running.
                        // This keeps every start paired with one end. Both paths return instead of
                        // breaking, with the same effect.
                        if (1 == playerVideoInfo.getPlayType() && !qualityReport.isBuffering()
                                && isVideoPlaying() && 21 == msg.what)
                        {
                            //如果不再缓冲中,收到了缓冲起始的提示,那么打点缓冲
                            qualityReport.onBufferingStart();
                            return;
                        }
                        if (1 == playerVideoInfo.getPlayType() && qualityReport.isBuffering()
                                && isVideoPlaying() && 22 == msg.what)
                        {// 如果在缓冲中,收到了结束缓冲的提示,结束打点缓冲
                            qualityReport.onBufferingEnd();
                            return;
                        }
                    }

                    break;
                }
                case 23:
                {
                    // The proxy switch happens before the listener is told, so the listener sees
                    // the new source.
                    playFromProxy(playId);
                    if (null != eventListener)
                    {
                        eventListener.notifyInfo(MediaPlayerManager.this, 23, null);
                    }
                    break;
                }
                case 24:
                {
                    if(null != eventListener)
                    {
                        eventListener.notifyInfo(MediaPlayerManager.this, 24, msg.arg1);
                    }
                    break;
                }
                case 27:
                {
                    // The live url arrives in obj. A null or unparsable url throws inside the try
                    // and is only logged, and an empty host is never stored.
                    String liveUrl = (String) msg.obj;
                    try
                    {
                        Uri uri = Uri.parse(liveUrl);
                        String liveHost = uri.getHost();
                        if (!TextUtils.isEmpty(liveHost))
                        {
                            qualityReport.setLiveHost(liveHost);
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "parse liveurl throws exceptions");
                    }
                    break;
                }
                case 28:
                {
                    // Play steps are not reported while an ad is playing. The player's error code
                    // is attached only when a player exists.
                    if (!isPlayingAD() && reporter != null)
                    {
                        if (player != null)
                        {
                            reporter.setErrorCode(player.getErrorCode());
                        }
                        reporter.reportPlayStep(msg.arg1);
                    }
                    break;
                }
                case 29:
                {
                    // Integer division truncates, so 2500 gives 2 and anything below 1000 gives 0.
                    reporter.setCnnTime(msg.arg1 / 1000);
                    break;
                }
                default:
                {
                    //Inner messgage
                    if (msg.what >= 1000 && msg.what <= 1013)
                    {
                        //to handle self player error
                        handleSelfPlayerError3(msg);
                        break;
                    } else if (msg.what == 2000 || msg.what == 2001
                            || msg.what == 2005 || msg.what == 2006 || msg.what == 2007
                            || msg.what == 2011 || msg.what == 2012 || msg.what == 2013
                            || msg.what == 2041 || msg.what == 2042)
                    {
                        // Exceptions from this handler are caught here so they do not leave
                        // handleMessage.
                        try
                        {
                            handleSelfPlayerError2(msg);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    }
                    //ad
                    switch (msg.what)
                    {
                        case 900001:
                        {
                            // The create state is reported before the postroll ad player exists,
                            // so it is sent even when the factory returns null.
                            adReport.setState(OfflineReport.STATE_CREATE);
                            qualityReport.report(context, adReport, reportSource);
                            // create ivb ad player
                            adPlayer = VideoAdFactory.createPostrollAd(context, videoView, adContext);
                            try
                            {
                                if (null != adPlayer)
                                {
                                    // The listener is attached before loadAd so no callback from
                                    // the load is lost.
                                    adPlayer.setAdListener(ivbAdListener);
                                    // Without a user info listener, the last stored userInfo is
                                    // passed to the ad.
                                    if (null != userInfoListener)
                                    {
                                        userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                                    }
                                    // The start time and the CGIING state are set before loadAd,
                                    // so they are in place when loading begins.
                                    adPrepareStartTime = System.currentTimeMillis();
                                    postrollAdState = VideoAdState.AD_STATE_CGIING;
                                    adPlayer.loadAd(playerVideoInfo, definition, userInfo);
                                }
                                else
                                {
                                    // A null player from the factory puts the postroll state back
                                    // to NONE so no postroll is waited for.
                                    postrollAdState = VideoAdState.AD_STATE_NONE;
                                }
                            }
                            catch (Exception e)
                            {
                                // 广告加载异常时忽略
                            }

                            break;
                        }
                        case 900002:
                        {
                            if (null == videoView)
                            {
                                Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, view is null:");
                                midAdState = VideoAdState.AD_STATE_NONE;
                                break;
                            }
                            Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, start create mid ad");
                            break;
                        }
                        case 900003:
                        {
                            if (null == videoView)
                            {
                                Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, view is null:");
                                midAdState = VideoAdState.AD_STATE_NONE;
                                break;
                            }
                            Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, start create mid ad");
                            // create mid ad player
                            adLoader = VideoAdFactory.createMidAdPlayer(context, videoView, adContext);
                            try
                            {
                                // A mid ad needs both the created player and adHelper, whose
                                // adData and adExtra are passed to loadAd; if either is null the
                                // state goes back to NONE.
                                if (null != adLoader && null != adHelper)
                                {
                                    if (null != userInfoListener)
                                    {
                                        userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                                    }

                                    adLoader.setAdListener(adLoaderListener);
                                    // State is set to CGIING before loadAd, as for the postroll
                                    // ad.
                                    midAdState2 = VideoAdState.AD_STATE_CGIING;
                                    adLoader.loadAd(adHelper.adData, adHelper.adExtra, playerVideoInfo, definition, userInfo);
                                }
                                else
                                {
                                    midAdState2 = VideoAdState.AD_STATE_NONE;
                                }
                            }
                            catch (Exception e)
                            {
                                // 广告加载异常时忽略
                            }
                            break;
                        }
                        case 900004:
                        {
                            onPlayInfoData2(msg.arg1, (VideoInfo2) msg.obj);
                            break;
                        }
                        case 900005:
                        {
                            reportPlayInfoError(msg.arg1, msg.arg2);
                            break;
                        }
                        case 900006:
                        {
                            onLiveInfoSucceed((LiveProgInfo) msg.obj);
                            break;
                        }
                        case 900007:
                        {
                            reportLiveInfoError((LiveProgInfo) msg.obj);
                            break;
                        }
                        case 900008:
                        {
                            int result = msg.arg1;
                            // Only arg1 equal to 1 counts as true; every other value, including 0,
                            // gives false.
                            playVideoAfterAd(result == 1 ? true : false);
                            break;
                        }
                        default:
                        {
                            Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                                    "MediaPlayerManager.handleMessage() doesn't handle this msg!!");
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }
}
