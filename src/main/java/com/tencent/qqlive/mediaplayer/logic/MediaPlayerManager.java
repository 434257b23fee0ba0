package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.tencent.httpproxy.PlayManager;
import com.tencent.httpproxy.a.ConfigItem2;
import com.tencent.httpproxy.b.ProxyController;
import com.tencent.httpproxy.b.ProxyRegistry;
import com.tencent.httpproxy.b.ProxyStats;
import com.tencent.httpproxy.b.TimecostReport;
import com.tencent.httpproxy.b.VideoInfo2;
import com.tencent.httpproxy.FacadeFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureFactory;
import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.PlayerPrefs;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.danmu.core.DanmuManager;
import com.tencent.qqlive.mediaplayer.danmu.core.DanmuViewFactory;
import com.tencent.qqlive.mediaplayer.live.LivePlayer;
import com.tencent.qqlive.mediaplayer.live.LivePlayerFactory;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerFactory;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView_Scroll;
import com.tencent.qqlive.mediaplayer.report.HttpUrlHelper;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.sysinfo.BatteryInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;
import com.tencent.qqlive.mediaplayer.sysinfo.NetworkHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.api.PlayerUiController;
import com.tencent.qqlive.mediaplayer.uicontroller.api.UIControllerFactory;
import com.tencent.ads.data.AdItem;
import com.tencent.qqlive.mediaplayer.videoad.AdPlayerBase.AdCallback;
import com.tencent.qqlive.mediaplayer.videoad.AdPlayerBase;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdItem;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdPoint;

import com.tencent.qqlive.mediaplayer.videoad.VideoMidAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAd.VideoPostrollAdListener;
import com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.wrapper.AuthManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.UUID;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import com.tencent.qqlive.mediaplayer.report.AdReportParams;

@SuppressLint({"HandlerLeak"})
public class MediaPlayerManager implements TVK_IMediaPlayer {
    static int sPlayerIndex;
    // Timer that runs playCallbacks every 400 ms while playback is active. startStatTimer creates
    // it only when it is null, and stopStatTimer cancels and clears it, so at most one runs at a
    // time.
    private Timer statTimer;
    private ImageCapture imageCapture;
    // Optional on-screen controller. The two open methods create it only when UIconfig.isAvailable
    // is true and attachControllerView has set enableUiController, so it stays null otherwise and
    // every use checks it.
    PlayerUiController uiController;
    List<AdItem> adItemList;
    AdItem currentAdItem;
    List<AdItem> midAdItemList;
    AdItem currentMidAdItem;
    // Error held back by notifyError while a pre-roll ad is in progress and
    // PlayerInfo.deferErrorDuringAd is set. playVideoAfterAd replays it when the state is
    // STATE_ERROR and PlayerInfo.resendPendingError is set.
    private PendingError pendingError;
    // Live program info from the last successful live request. playVideoAfterAd hands it to
    // playLiveVideoWithCGIRet once an ad ends, and reset clears it when it cancels a pending live
    // request.
    LiveProgInfo liveProgInfo;
    // Server time taken from the live info in onLiveInfoSucceed. handleSelfPlayerError3 compares
    // the whole seconds elapsed since cgiFinishTime against it before raising a permission timeout
    // for looped live video.
    long liveTimestamp;
    DanmuManager danmuManager;
    AudioManager audioManager;
    private TVK_IMediaPlayer.OnDanmuStateCallBack danmuStateCallBack;
    private String currentUrl;
    Object syncObject;
    TVK_IMediaPlayer.OnGetUserInfoListener userInfoListener;
    private TVK_IMediaPlayer.OnFreeNewWorkFlowListener freeNetWorkFlowListener;
    private PlayerQualityReport2.AdListener2 qualityReportListener;
    // Concrete player of the main video, built by createPlayer. Stop, completion, errors, network
    // change and surface loss set it to null, so every caller checks it first.
    IPlayerBase player;
    VideoPreAd preAd;
    VideoPauseAd pauseAd;
    VideoPostrollAd postrollAd;
    VideoMidAd midAd;
    AdPlayerBase ivbAd;
    // Internal message codes, fixed to 900001 to 900008 by the constructor. They share the what
    // space with player events, so MessageHandler reaches them only in its default branch.
    private final int msgLoadPostrollAd;
    private final int msgLoadMidAd;
    private final int msgLoadIvbAd;
    private final int msgOnPlayInfoData;
    private final int msgOnPlayInfoError;
    private final int msgInternalReserved;
    private final int msgInternalExtra;
    private final int msgPlayAfterAd;
    private final int defaultRetryTimes;
    LivePlayer liveRequester;
    private HandlerThread handlerThread;
    private boolean isReleased;
    int pendingSeekTarget;
    // Id of the download task returned by downloadProxy.startTask. It is -1 when no task exists
    // (constructor, reset, stop) and 0 after some error paths. Every pauseTask call is guarded by
    // playId > 0, so both values skip it.
    int playId;
    private int retryIndex;
    TVK_PlayerVideoInfo playerVideoInfo;
    TVK_UserInfo userInfo;
    int playMode;
    // Start offset in ms for the next open. seekTo writes it while no player exists yet,
    // continueLastPlay sets it to the resume point, and live playback forces it to 0.
    long startPosition;
    // End offset in ms handed to every openPlayerByUrl call. inspectBuffer subtracts it from the
    // duration, so ads are timed from this end point rather than from the file end.
    private long endPosition;
    String reportTag;
    // Set by onPrepared when the video is ready but the surface is not. onSurfaceCreated clears it
    // and posts PlayerEventNotifyTask, so the prepared notice goes out once the surface exists.
    boolean isSwitchingDefinition;
    // When true, onPlayInfoData2 resumes the paused download task while a pre-roll ad is still in
    // progress, instead of only storing the result. openMediaPlayer and reset clear it.
    boolean hasStarted;
    // Manager state captured right before a player switch. onPrepared reads it to decide whether
    // the new player starts, stays prepared, or takes the first-prepare path.
    private PlayerMgrState lastState;
    // State of the failed base player, decoded from msg.arg2 at switch time. A paused value makes
    // onPrepared keep the replacement player prepared instead of starting it.
    private IPlayerBase.PlayerState basePlayerState;
    private long playStartTime;
    private long bufferStartTime;
    private long cgiTimestamp;
    private boolean isReplay;
    VideoAdState preAdState;
    VideoAdState pauseAdState;
    VideoAdState postrollAdState;
    VideoAdState midAdState;
    /** The mid ad's request state, kept apart from its play state. */
    VideoAdState midAdRequestState = VideoAdState.AD_STATE_NONE;
    /** The user paused while a mid ad was due, so the video is not resumed after it. */
    boolean isUserPaused;
    /** The main video waits for the mid ad to start. */
    boolean waitingForMidAd;
    /** When the ad was requested and when it was received, for the ad report. */
    long adRequestTime;
    long adReceivedTime;
    /** The picture ads of the pre-roll break. */
    List<VideoAdItem> subAdList;
    VideoAdState ivbAdState;
    // Guards the one-time resume of the download task in onPlayInfoData2, so later info callbacks
    // during the same ad neither resume nor preload again.
    boolean hasPrepared;
    // True once a player switch has been tried. handleSelfPlayerError then refuses a second
    // self-to-system switch, and notifyError uses its narrower code table when the switch came
    // from RUNNING or PREPARED.
    boolean hasSwitchedToSystem;
    private boolean isAudioOnly;
    // False until the first seek of a session. Once true, the next seek, stop, error or timeout
    // first reports the segment recorded in statInfo. A seek-complete message sets it back to
    // false.
    private boolean needReport;
    private int errorRetry;
    int videoWidth;
    int videoHeight;
    int bitrate;
    int bufferPercent;
    private int playTimes;
    private boolean isLoopback;
    boolean isPreRollPlaying;
    boolean isLoopPlay;
    private boolean isDebugMode;
    private boolean isBackgroundPlay;
    private int customTimeout;
    private int customRetryTimes;
    int adType;
    boolean isFullScreen;
    private boolean buffering;
    private boolean bufferComplete;
    boolean isCapturing;
    private int reportStep;
    private String capturePath;
    private String[] playUrls;
    private String danmuUrl;
    private int adIndex;
    private int seekPosition;
    private long cgiFinishTime;
    private long lastAdPosition;
    private long cachedDuration;
    // handleSelfPlayerError3 uses this as its count of system player retries and retries while it
    // is below 2. From the constructor's -1 that allows three retries (-1, 0, 1); after reset sets
    // it to 0, it allows two.
    private int lastBufferPercent;
    // When true, a connectivity change accepted by handleNetworkChange stops the online player and
    // reports error 100. reset clears it.
    private boolean isOnline;
    private boolean isHevc;
    private int lastVideoWidth;
    private int lastVideoHeight;
    private int lastDuration;
    private int lastBitrate;
    private int lastFormat;
    private int lastPlayerType;
    private long lastPosition;
    private boolean isBufferingReported;
    private boolean continueFlag;
    private int bufferingCount;
    private int bufferingTime;
    private int bufferingPosition;
    private TVK_NetVideoInfo netVideoInfo;
    long adPrepareStartTime;
    long adPreparedTime;
    long adPlayStartTime;
    // Read by the ad listeners through the class; one player plays at a time.
    static int reportSource;
    private IVideoViewBase.IVideoViewCallBack viewCallBack;
    ProxyStats proxyListener;
    LivePlayer.LiveCallback liveCallback;
    private int retryLimit;
    private int retryCount;
    private int retryInterval;
    private VideoPreAd.VideoPreAdListener preAdListener;
    private VideoPauseAd.VideoPauseAdCallback pauseAdListener;
    private VideoPostrollAd.VideoPostrollAdListener postrollAdListener;
    VideoMidAd.VideoMidAdListener midAdListener;
    private AdPlayerBase.AdCallback ivbAdListener;
    ImageCapture.CaptureCallback captureListener;
    // Connectivity receiver registered by the constructor. release() unregisters it and sets it to
    // null.
    private ManagerReceiver connectivityReceiver;
    private TVK_IMediaPlayer.OnControllerClickListener controllerClickListener;
    // Tracks the danmu overlay across startPlayDanmu, stopPlayDanmu and the target id parsed from
    // play info. STATE_STARTING records a start request made before the overlay exists.
    danmuState danmuStatus;
    boolean hasAudioFocus;
    AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private boolean enableUiController;
    private boolean isDestroyed;
    // Main state of the session. Most handlers check it first and return on a mismatch, and
    // choosePlayer relies on the declared order of PlayerMgrState.
    PlayerMgrState playerState;
    // State saved by onSurfaceDestroyed. onSurfaceCreated uses it to put the manager back into
    // STATE_CGIED when the surface returns during a pre-roll ad.
    private PlayerMgrState pendingPlayerState;
    Context context;
    IVideoViewBase videoView;
    // Fan-out point for every listener registered through the set*Listener methods. All
    // notifications to the app pass through it.
    ListenerManager eventListener;
    // Names for log lines only, looked up through getErrorName. A code missing from one of these
    // tables prints as Unknown(id=code).
    private SparseArray<String> msgNames;
    private SparseArray<String> formatMap;
    private SparseArray<String> playerNames;
    SparseArray<String> definitionNames;
    private SparseArray<String> errorCodeNames;
    // Display name per definition key. normalizeDefinition and the parsers use it to fill missing
    // names, and mp4 shares the hd text.
    private HashMap<String, String> definitionNames2;
    // Quality report of the session. openMediaPlayer resets and fills it, and reportPlayerInfo
    // flushes it at the end.
    PlayerQualityReport qualityReport;
    // adHelper2 carries the pre-roll ad reports (reportAdState, playAdIfNeeded) and adReport the
    // postroll ones. Both are reset at each open.
    AdReportParams adHelper2;
    AdReportParams adReport;
    Counters adEventListener;
    // Playback segment statistics. Seek, stop, error and completion stamp a last code (2 seek, 4
    // end, 3 error, 1 seek done) and a time before reporting it.
    PlaybackStats statInfo;

    // Builds an idle manager bound to a view. It stores the application context instead of the
    // given one, wires the callback objects used by the proxy, live requester, ads, capture and
    // audio focus, fills the log name tables, and registers a connectivity receiver that only
    // release() removes. No request starts here; openMediaPlayer or openMediaPlayerByUrl must
    // follow.
    public MediaPlayerManager(Context context, IVideoViewBase view) {
        this.msgLoadPostrollAd = 900001;
        this.msgLoadMidAd = 900002;
        this.msgLoadIvbAd = 900003;
        this.msgOnPlayInfoData = 900004;
        this.msgOnPlayInfoError = 900005;
        this.msgInternalReserved = 900006;
        this.msgInternalExtra = 900007;
        this.msgPlayAfterAd = 900008;
        this.defaultRetryTimes = 2;
        this.liveRequester = null;
        this.handlerThread = null;
        this.isReleased = false;
        this.pendingSeekTarget = -1;
        this.playId = -1;
        this.retryIndex = -1;
        this.playerVideoInfo = null;
        this.userInfo = null;
        this.playMode = 0;
        this.startPosition = 0L;
        this.endPosition = 0L;
        this.reportTag = "";
        this.isSwitchingDefinition = false;
        this.hasStarted = false;
        this.lastState = PlayerMgrState.STATE_IDLE;
        this.basePlayerState = IPlayerBase.PlayerState.IDLE;
        this.playStartTime = 0L;
        this.bufferStartTime = 0L;
        this.cgiTimestamp = 0L;
        this.isReplay = false;
        this.preAdState = VideoAdState.AD_STATE_NONE;
        this.pauseAdState = VideoAdState.AD_STATE_NONE;
        this.postrollAdState = VideoAdState.AD_STATE_NONE;
        this.midAdState = VideoAdState.AD_STATE_NONE;
        this.ivbAdState = VideoAdState.AD_STATE_NONE;
        this.hasPrepared = false;
        this.hasSwitchedToSystem = false;
        this.isAudioOnly = false;
        this.needReport = false;
        this.errorRetry = 0;
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.bitrate = 0;
        this.bufferPercent = 0;
        this.playTimes = 1;
        this.isLoopback = false;
        this.isPreRollPlaying = false;
        this.isLoopPlay = false;
        this.isDebugMode = false;
        this.isBackgroundPlay = false;
        this.customTimeout = 0;
        this.customRetryTimes = 0;
        this.adType = 0;
        this.isFullScreen = false;
        this.buffering = false;
        this.bufferComplete = false;
        this.isCapturing = false;
        this.reportStep = 1;
        this.capturePath = null;
        this.playUrls = null;
        this.danmuUrl = null;
        this.adIndex = 0;
        this.seekPosition = 0;
        this.cgiFinishTime = 0L;
        this.lastAdPosition = 0L;
        this.cachedDuration = 0L;
        this.lastBufferPercent = -1;
        this.isOnline = false;
        this.isHevc = false;
        this.lastVideoWidth = -1;
        this.lastVideoHeight = -1;
        this.lastDuration = -1;
        this.lastBitrate = -1;
        this.lastFormat = -1;
        this.lastPlayerType = -1;
        this.lastPosition = 0L;
        this.isBufferingReported = false;
        this.continueFlag = false;
        this.bufferingCount = 0;
        this.bufferingTime = 0;
        this.bufferingPosition = 0;
        this.netVideoInfo = null;
        this.adPrepareStartTime = 0L;
        this.adPreparedTime = 0L;
        this.adPlayStartTime = 0L;
        // reportSource is static, so creating a manager resets the counter shared by every
        // instance.
        reportSource = 0;
        this.viewCallBack = new SurfaceCallback(this);
        this.proxyListener = new MediaPlayerProxyCallback(this);
        // The same callback object is later installed on the download proxy through
        // setStatsReporter in dealVideoRequest and continueLastPlay.
        this.downloadCallback = this.proxyListener;
        this.liveCallback = new LiveProgressCallback(this);
        this.retryLimit = 5;
        this.retryCount = 0;
        this.retryInterval = 0;
        this.preAdListener = new AdEventListener(this);
        this.pauseAdListener = new MgrPauseAdListener(this);
        this.postrollAdListener = new MediaPlayerAdListener(this);
        this.midAdListener = new MidAdListener(this);
        this.ivbAdListener = new AdEventHandler(this);
        this.captureListener = new CaptureCallback(this);
        this.connectivityReceiver = null;
        this.controllerClickListener = null;
        this.danmuStatus = danmuState.STATE_INIT;
        this.hasAudioFocus = false;
        this.audioFocusListener = new AudioFocusListener(this);
        this.enableUiController = false;
        this.isDestroyed = false;
        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                "Create MediaPlayerManager, version: " + PlayerInfo.getPlayerVersion());
        this.preAdState = VideoAdState.AD_STATE_NONE;
        this.postrollAdState = VideoAdState.AD_STATE_NONE;
        this.pauseAdState = VideoAdState.AD_STATE_NONE;
        this.playerState = PlayerMgrState.STATE_IDLE;
        this.pendingPlayerState = PlayerMgrState.STATE_IDLE;
        // context and mContext both point to the application context, and later methods read
        // either one.
        this.context = context.getApplicationContext();
        this.mContext = this.context;
        this.videoView = view;
        this.userInfo = new TVK_UserInfo();
        this.eventListener = new ListenerManager();
        this.msgNames = new SparseArray<>();
        this.msgNames.put(0, "PLAYER_BASE_COMPLETE");
        this.msgNames.put(1, "PLAYER_BASE_SEEK_COMPLETED");
        this.msgNames.put(2, "PLAYER_BASE_PREPARED");
        this.msgNames.put(3, "PLAYER_BASE_SIZE_CHANGE");
        this.msgNames.put(4, "PLAYER_BASE_PERMISSION_TIMEOUT");
        this.msgNames.put(5, "PLAYER_BASE_SUB_FINISH");
        this.msgNames.put(6, "PLAYER_BASE_SUB_ERROR");
        this.msgNames.put(7, "PLAYER_BASE_SKIP_LOTS_OF_FRAMES");
        this.msgNames.put(20, "PLAYER_BASE_INFO_UNKNOW");
        this.msgNames.put(21, "PLAYER_BASE_INFO_START_BUFFERING");
        this.msgNames.put(22, "PLAYER_BASE_INFO_ENDOF_BUFFERING");
        this.msgNames.put(23, "PLAYER_BASE_INFO_START_RENDERING");
        this.msgNames.put(24, "PLAYER_BASE_INFO_SUCC_SET_DECODER_MODE");
        this.msgNames.put(26, "PLAYER_BASE_INFO_NOMORE_DATA");
        this.msgNames.put(27, "PLAYER_BASE_INFO_REDIRECT_IPADDR");
        this.msgNames.put(28, "PLAYER_BASE_INFO_RETRY_CONNECT");
        this.msgNames.put(29, "PLAYER_BASE_INFO_TCP_CONNECT_TIME");
        this.msgNames.put(1000, "PLAYER_ERR_SYSPLAYER_UNKNOW");
        this.msgNames.put(1001, "PLAYER_ERR_SYSPLAYER_PREPARE_TIMEOUT");
        this.msgNames.put(1002, "PLAYER_ERR_SYSPLAYER_PREPARED_BUT_NODATA");
        this.msgNames.put(1003, "PLAYER_ERR_SYSPLAYER_OPEN_ILLEGALSTATE_EXCEPTION");
        this.msgNames.put(1004, "PLAYER_ERR_SYSPLAYER_OPEN_ILLEGALARGUMENT_EXCEPTION");
        this.msgNames.put(1005, "PLAYER_ERR_SYSPLAYER_OPEN_SECURITY_EXCEPTION");
        this.msgNames.put(1006, "PLAYER_ERR_SYSPLAYER_MALFORMED");
        this.msgNames.put(1007, "PLAYER_ERR_SYSPLAYER_UNSUPPORTED");
        this.msgNames.put(1008, "PLAYER_ERR_SYSPLAYER_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
        this.msgNames.put(1009, "PLAYER_ERR_SYSPLAYER_NET_ERR");
        this.msgNames.put(1010, "PLAYER_ERR_SYSPLAYER_TIMEOUT");
        this.msgNames.put(1011, "PLAYER_ERR_SYSPLAYER_SVR_DIED");
        this.msgNames.put(1012, "PLAYER_BASE_ERR_SYSPLAYER_OPEN_IO_EXCEPTION");
        this.msgNames.put(1013, "PLAYER_BASE_ERR_SYSPLAYER_OPEN_GENERAL_EXCEPTION");
        this.msgNames.put(2000, "PLAYER_BASE_ERR_SELFPLAYER_UNKNOW");
        this.msgNames.put(2001, "PLAYER_BASE_ERR_SELFPLAYER_AVSRC_ERROR");
        this.msgNames.put(2011, "PLAYER_BASE_ERR_SELFPLAYER_URL_ERROR");
        this.msgNames.put(2012, "PLAYER_BASE_ERR_SELFPLAYER_OPEN_FAILED");
        this.msgNames.put(2013, "PLAYER_BASE_ERR_SELFPLAYER_START_EXCE");
        this.msgNames.put(2041, "PLAYER_BASE_ERR_SELFPLAYER_NETWORK_ERR");
        this.msgNames.put(2042, "PLAYER_BASE_ERR_SELFPLAYER_TIMEOUT");
        this.msgNames.put(2005, "PLAYER_BASE_ERR_SELFPLAYER_SET_DEC_FAILED");
        this.msgNames.put(900001, "INTERNAL_Main_MSG_Load_PostrollAd");
        this.msgNames.put(900002, "INTERNAL_Main_MSG_Load_MidAd");
        this.msgNames.put(900003, "INTERNAL_Main_MSG_Load_IvbAd");
        this.msgNames.put(900004, "INTERNAL_MSG_ONPLAYINFODATA");
        this.msgNames.put(900005, "INTERNAL_MSG_ONPLAYINFOERROR");
        this.msgNames.put(900008, "INTERNAL_MSG_PLAYAFTERAD");
        this.formatMap = new SparseArray<>();
        this.formatMap.put(0, "Format_Unknown");
        this.formatMap.put(1, "Live_FLV");
        this.formatMap.put(2, "Live_HLS");
        this.formatMap.put(5, "VOD_HLS");
        this.formatMap.put(6, "VOD_WholeMP4");
        this.formatMap.put(7, "VOD_5minMP4");
        this.formatMap.put(8, "VOD_20minMP4");
        this.playerNames = new SparseArray<>();
        this.playerNames.put(1, "AndroidMediaPlayer");
        this.playerNames.put(2, "FFmpegPlayer");
        this.playerNames.put(3, "SystemJointPlayer");
        this.definitionNames = new SparseArray<>();
        this.definitionNames.put(0, "AUTO");
        this.definitionNames.put(1, "HTTP");
        this.definitionNames.put(3, "HLS");
        this.definitionNames.put(4, "MP4_5MIN");
        this.definitionNames.put(5, "MP4_20MIN");
        this.errorCodeNames = new SparseArray<>();
        this.errorCodeNames.put(10001, "ERROR_NETWORK");
        this.errorCodeNames.put(20001, "ERROR_STORAGE");
        this.errorCodeNames.put(10002, "ERROR_OUT_OF_MEMORY");
        this.errorCodeNames.put(20002, "ERROR_REC_NOT_FOUND");
        this.errorCodeNames.put(10003, "ERROR_PLAYDATA_NOT_FOUND");
        this.errorCodeNames.put(10007, "ERROR_INVALID_VIDEO_INFO");
        this.errorCodeNames.put(20004, "ERROR_INVAL_URL");
        this.errorCodeNames.put(20005, "ERROR_INVAL_IP");
        this.errorCodeNames.put(10004, "ERROR_FORMAT_NOT_FOUND");
        this.errorCodeNames.put(10005, "ERROR_HTTP_ERROR");
        this.errorCodeNames.put(20006, "ERROR_INVAL_GETKEY");
        this.errorCodeNames.put(40000, "ERROR_UNKNOWN");
        this.definitionNames2 = new HashMap<>();
        this.definitionNames2.put("fhd", "蓝光  1080P");
        this.definitionNames2.put("hd", "高清  360P");
        this.definitionNames2.put("msd", "流畅 180P");
        this.definitionNames2.put("sd", "标清  270P");
        this.definitionNames2.put("mp4", "高清  360P");
        this.definitionNames2.put("shd", "超清  720P");
        // Registers SurfaceCallback on the view. openMediaPlayer and updatePlayerVideoView
        // register it again for the current view.
        if (this.videoView != null) {
            this.videoView.addViewCallBack(this.viewCallBack);
        }
        this.qualityReport = new PlayerQualityReport(this.context.getApplicationContext());
        this.reporter = new PlayerQualityReport2(this.context.getApplicationContext());
        this.adHelper2 = new AdReportParams();
        this.adReport = new AdReportParams();
        this.adEventListener = new Counters();
        this.statInfo = new PlaybackStats();
        MediaPlayerConfig.PlayerConfig.printPlayerConfig();
        this.isDestroyed = false;
        // In a new instance the receiver field is always null here, so exactly one registration
        // happens per manager.
        if (this.connectivityReceiver == null) {
            this.connectivityReceiver = new ManagerReceiver(this);
            IntentFilter connFilter = new IntentFilter();
            connFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.context.registerReceiver(this.connectivityReceiver, connFilter);
        }
    }

    // Edits the given entry in place and returns it. The key mp4 becomes hd with the hd display
    // name, and an empty display name is filled from definitionNames2 by key. Example: key mp4
    // named Foo becomes key hd with the table's hd text; key shd with no name gets the shd text;
    // an unknown key with no name stays nameless because the lookup returns null. A null key
    // throws NullPointerException.
    private TVK_NetVideoInfo.DefnInfo normalizeDefinition(TVK_NetVideoInfo.DefnInfo definitionInfo) {
        if (definitionInfo == null) {
            return null;
        }
        if (definitionInfo.getmDefn().equalsIgnoreCase("mp4")) {
            definitionInfo.setmDefn("hd");
            definitionInfo.setmDefnName(this.definitionNames2.get("hd"));
        }
        if (TextUtils.isEmpty(definitionInfo.getmDefnName())) {
            definitionInfo.setmDefnName(this.definitionNames2.get(definitionInfo.getmDefn()));
        }
        return definitionInfo;
    }

    // Guarantees a current definition and a definition list. With no current definition it
    // installs a fresh hd entry (hd display name, vip 0); otherwise it normalizes the existing
    // one. The current definition is added only when the list is null, so an existing list that
    // lacks it is left unchanged.
    private TVK_NetVideoInfo normalizeVideoInfo(TVK_NetVideoInfo netInfo) {
        if (netInfo == null) {
            return null;
        }
        TVK_NetVideoInfo.DefnInfo dInfo;
        if (netInfo.getCurDefinition() == null) {
            dInfo = new TVK_NetVideoInfo.DefnInfo();
            dInfo.setmDefn("hd");
            dInfo.setmDefnName(this.definitionNames2.get("hd"));
            dInfo.setVip(0);
        } else {
            dInfo = normalizeDefinition(netInfo.getCurDefinition());
        }
        netInfo.setCurDefinition(dInfo);
        if (netInfo.getDefinitionList() == null) {
            netInfo.addDefinition(netInfo.getCurDefinition());
        }
        return netInfo;
    }

    // An "hd" entry already in the list is replaced when its display name differs; an identical one is kept as is.
    private TVK_NetVideoInfo updateDefinitionList(TVK_NetVideoInfo netInfo, TVK_NetVideoInfo.DefnInfo definitionInfo) {
        TVK_NetVideoInfo.DefnInfo defInfo = normalizeDefinition(definitionInfo);
        boolean isNeedRemove = false;
        boolean isNeedAdd = true;
        TVK_NetVideoInfo.DefnInfo removeInfo = null;
        // Only an incoming hd entry is checked against the list, and the break below means only
        // the first hd already listed is considered. Any other key is simply appended, so the same
        // key can appear twice.
        if (defInfo.getmDefn().equalsIgnoreCase("hd") && netInfo.getDefinitionList() != null) {
            Iterator<TVK_NetVideoInfo.DefnInfo> iterator = netInfo.getDefinitionList().iterator();
            while (iterator.hasNext()) {
                TVK_NetVideoInfo.DefnInfo item = iterator.next();
                if (item.getmDefn().compareToIgnoreCase("hd") != 0) {
                    continue;
                }
                // The test compares the incoming entry's name with the table's hd text, not with
                // the listed entry's name. Example: an incoming hd carrying the table text keeps
                // the old entry and skips the add; an incoming hd with another name removes the
                // old hd and appends the new one.
                if (defInfo.getmDefnName().compareToIgnoreCase(this.definitionNames2.get("hd")) != 0) {
                    removeInfo = item;
                    isNeedRemove = true;
                } else {
                    isNeedAdd = false;
                }
                break;
            }
        }
        if (netInfo.getDefinitionList() != null && isNeedRemove && removeInfo != null) {
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "isNeedRemove");
            netInfo.getDefinitionList().remove(removeInfo);
        }
        if (isNeedAdd) {
            netInfo.addDefinition(defInfo);
        }
        return netInfo;
    }

    // Plain counters. updateNetworkStats uses the netTrafficInfo instance: elapsed counts accepted
    // speed samples, misses sums their bytes per second, and averageKb is misses / elapsed / 1024.
    class Counters {
        int averageKb;
        int elapsed;
        int misses;
    }

    // Receiver that refreshes SystemInfo's network data on every broadcast and then lets
    // handleNetworkChange decide whether to stop playback. The manager is held weakly, so once it
    // has been collected only the refresh happens.
    static class ManagerReceiver extends BroadcastReceiver {
        private WeakReference<MediaPlayerManager> managerRef;

        public ManagerReceiver(MediaPlayerManager mgr) {
            this.managerRef = new WeakReference<>(mgr);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SystemInfo.refreshNetworkInfo(context);
            MediaPlayerManager mgr = this.managerRef.get();
            if (mgr == null) {
                return;
            }
            MediaPlayerManager.handleNetworkChange(mgr, context);
        }
    }

    // Snapshot of one notifyError call. The field names do not follow the parameters: code holds
    // model, adPosition holds what, detail holds extra, count holds extra2, message holds extra3
    // and playerType holds extra4. playVideoAfterAd passes them back in that same order.
    class PendingError {
        int adPosition;
        int code;
        int count;
        int detail;
        String message;
        Object playerType;
    }

    public enum danmuState {
        STATE_STARTING, STATE_CGIED, STATE_RUNNING, STATE_PAUSE, STATE_INIT
    }

    // Lifecycle of each ad slot: NONE, CGIING (requesting), PREPARING, PREPARED, PLAYING, DONE.
    // Most checks treat any value other than NONE and DONE as an ad in progress.
    public enum VideoAdState {
        AD_STATE_NONE, AD_STATE_CGIING, AD_STATE_PREPARING, AD_STATE_PREPARED, AD_STATE_PLAYING, AD_STATE_DONE
    }

    // Session states. The declaration order matters: choosePlayer rejects any state whose ordinal
    // is below STATE_CGIED, so reordering these constants changes which states may create a
    // player.
    public enum PlayerMgrState {
        STATE_IDLE, STATE_CGIING, STATE_CGIED, STATE_PREPARING, STATE_PREPARED, STATE_RUNNING, STATE_COMPLETE, STATE_ERROR, STATE_STOPPED_CAN_CONTINUE
    }

    // Pre-roll ad player, created by playAdIfNeeded or by inspectBuffer to preload the next
    // video's ad. reset, the skip paths and the ad timeout paths release and clear it.
    VideoPreAd                                     preAdBase;
    
    PlayerQualityReport2                           reporter;
    
    // Download controller chosen by dealVideoRequest. The live branch of dealVideoRequest and
    // openMediaPlayerByUrl do not set it, so code shared with those paths checks it for null.
    ProxyController                                downloadProxy;
    // Passed as a count to reportVV. It is set to 1 after each report that uses it and to 0 by
    // reset.
    int                                            adCompleteCount;
    // Also reported through reportVV. startVideo sets it to 2 for play window type 1 and 1
    // otherwise, and passes it to reporter.reportStep.
    int                                            adErrorCount;

    private int                                    primaryFixedValue;
    private int                                    secondaryFixedValue;;
    
    
    /**
     * 解析结果
     * parse the video info response, either xml or json
     */
    private TVK_NetVideoInfo parseVideoInfo(String content){

    	TVK_NetVideoInfo videoInfo = new TVK_NetVideoInfo();
        if(TextUtils.isEmpty(content))
        	return normalizeVideoInfo(videoInfo);
        
        try
        {
            // Any occurrence of <?xml selects the XML branch. Everything else is parsed as a JSON
            // object, and a parse failure there is caught below.
            if (content.contains("<?xml"))
            { // xml格式
                DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                DocumentBuilder dombuilder = domfac.newDocumentBuilder();
                Document doc;
                doc = dombuilder.parse(new InputSource(new StringReader(content)));
                
                NodeList defnlists = doc.getElementsByTagName("fn");
                NodeList defnnamelists = doc.getElementsByTagName("fnname");
                NodeList curDefList = doc.getElementsByTagName("defn");

                // The current definition comes from the first defn element and first takes its
                // display name from the table; the fn loop below may overwrite that name.
                TVK_NetVideoInfo.DefnInfo tmp = new TVK_NetVideoInfo.DefnInfo();
                if (curDefList != null)
                {
                    tmp.setmDefn(curDefList.item(0).getTextContent());
                    tmp.setmDefnName(definitionNames2.get(curDefList.item(0).getTextContent()));
                    videoInfo.setCurDefinition(normalizeDefinition(tmp));
                }

                if ((defnlists != null) && (defnnamelists != null))
                {
                    // fn and fnname are paired by index, so entry i takes its name from the i-th
                    // fnname. Each entry is then normalized and merged by updateDefinitionList.
                    for (int i = 0; i < defnlists.getLength(); i++)
                    {
                        TVK_NetVideoInfo.DefnInfo item = new TVK_NetVideoInfo.DefnInfo();
                        item.setmDefn(defnlists.item(i).getTextContent());
                        item.setmDefnName(defnnamelists.item(i).getTextContent());
                        
                        // A listed entry with the same key as the current definition hands its
                        // display name to the current one.
                        if ((videoInfo.getCurDefinition() != null)
                                && (videoInfo.getCurDefinition().getmDefn().equalsIgnoreCase(item.getmDefn())))
                        {
                            videoInfo.getCurDefinition().setmDefnName(item.getmDefnName());
                        }
                        
                        videoInfo = updateDefinitionList(videoInfo, item);
                    }
                }
                // The numeric fields below go through MediaUtils.parseInt with default 0, so
                // non-numeric text reads as 0.
                NodeList play_Time = doc.getElementsByTagName("playtime");
                if (play_Time != null)
                {
                    videoInfo.setPlayTime(MediaUtils.parseInt(play_Time.item(0).getTextContent(), 0));
                }
                NodeList playTotalTime = doc.getElementsByTagName("totalplaytime");
                if (playTotalTime != null)
                {
                    videoInfo.setPrePlayTime(MediaUtils.parseInt(playTotalTime.item(0).getTextContent(), 0));
                }
                NodeList danmu_Flag = doc.getElementsByTagName("bullet_flag");
                if (danmu_Flag != null)
                {
                    videoInfo.setDanmuState(MediaUtils.parseInt(danmu_Flag.item(0).getTextContent(), 0));
                }

                NodeList is_pay = doc.getElementsByTagName("ispay");
                if (is_pay != null)
                {
                    videoInfo.setNeedPay(MediaUtils.parseInt(is_pay.item(0).getTextContent(), 0));
                }

                NodeList is_user_pay = doc.getElementsByTagName("isuserpay");

                if (is_user_pay != null)
                {
                    videoInfo.setPay(MediaUtils.parseInt(is_user_pay.item(0).getTextContent(), 0));
                }

                NodeList perdaylimit = doc.getElementsByTagName("previewcnt");
                if (perdaylimit != null)
                {
                    videoInfo.setPrePlayCountPerDay(MediaUtils.parseInt(perdaylimit.item(0).getTextContent(), 0));
                }
                NodeList restpreviewcnt = doc.getElementsByTagName("restpreviewcnt");
                if (restpreviewcnt != null)
                {
                    videoInfo.setRestPrePlayCount(MediaUtils.parseInt(restpreviewcnt.item(0).getTextContent(), 0));
                }
            }
            else
            { // json格式
                // JSON branch. Each key is read only when present, and getInt or getString throws
                // on a wrong type, which ends parsing at the catch below.
                JSONObject infoObj = new JSONObject(content);
                if (infoObj.has("iretcode"))
                    videoInfo.setRetCode(infoObj.getInt("iretcode"));
                if(infoObj.has("type"))
                    videoInfo.setSubErrType(infoObj.getInt("type"));
                if(infoObj.has("errinfo"))
                    videoInfo.setErrInfo(infoObj.getString("errinfo"));
                if(infoObj.has("defn"))
                {
                    TVK_NetVideoInfo.DefnInfo tmp = new TVK_NetVideoInfo.DefnInfo();
                    tmp.setmDefn(infoObj.getString("defn"));
                    tmp.setmDefnName(definitionNames2.get(infoObj.getString("defn")));
                    videoInfo.setCurDefinition(normalizeDefinition(tmp));
                }
            
                if (infoObj.has("formats"))
                {
                    JSONArray formats = infoObj.getJSONArray("formats");
                    for (int j = 0; j < formats.length(); j++)
                    {
                        TVK_NetVideoInfo.DefnInfo item = new TVK_NetVideoInfo.DefnInfo();
                        
                        if (formats.getJSONObject(j).has("fn"))
                            item.setmDefn(formats.getJSONObject(j).getString("fn"));
                        
                        if (formats.getJSONObject(j).has("fnname"))
                            item.setmDefnName(formats.getJSONObject(j).getString("fnname"));
                        
                        if (formats.getJSONObject(j).has("vip"))
                            item.setVip(formats.getJSONObject(j).getInt("vip"));
                       
                        formats.getJSONObject(j).has("id");
                        formats.getJSONObject(j).has("defnname");
                        formats.getJSONObject(j).has("defnrate");
                       
                        // As in the XML branch, a matching format entry gives the current
                        // definition its display name, and here its vip flag too.
                        if (videoInfo.getCurDefinition() != null) {
                            TVK_NetVideoInfo.DefnInfo tmp = videoInfo.getCurDefinition();
                            if (tmp.getmDefn().equalsIgnoreCase(item.getmDefn())) {
                                tmp.setmDefnName(item.getmDefnName());
                                tmp.setVip(item.isVip());
                            }
                        }
                        
                        videoInfo = updateDefinitionList(videoInfo, item);
                    }
                }
                
                if (infoObj.has("iretdetailcode"))
                {
                	// optInt falls back to 0 when the value is not a number.
                	int result = infoObj.optInt("iretdetailcode", 0);
                	videoInfo.setIretdetailcode(result);
                }
                
                if (infoObj.has("playtime"))
                    videoInfo.setPlayTime(infoObj.getInt("playtime"));
                
                if (infoObj.has("totalplaytime"))
                    videoInfo.setPrePlayTime(infoObj.getInt("totalplaytime"));
               
                if (infoObj.has("ispay"))
                    videoInfo.setNeedPay(infoObj.getInt("ispay"));
                
                if (infoObj.has("isuserpay"))
                    videoInfo.setPay(infoObj.getInt("isuserpay"));
             
                if (infoObj.has("previewcnt"))
                    videoInfo.setPrePlayCountPerDay(infoObj.getInt("previewcnt"));
              
                if (infoObj.has("restpreviewcnt"))
                    videoInfo.setRestPrePlayCount(infoObj.getInt("restpreviewcnt"));
             
                if (infoObj.has("iretcode"))
                    videoInfo.setRetCode(infoObj.getInt("iretcode"));
                if(infoObj.has("type"))
                    videoInfo.setSubErrType(infoObj.getInt("type"));
                if(infoObj.has("errinfo"))
                    videoInfo.setErrInfo(infoObj.getString("errinfo"));
                
                if (infoObj.has("bullet_flag"))
                    videoInfo.setDanmuState(infoObj.getInt("bullet_flag"));
            }
        }
        catch (Exception e)
        {
            Logger.logException("MediaPlayerMgr", e);
        }
        
        // Normalization runs on the success and failure paths alike, so callers always get a
        // current definition and a list.
        videoInfo = normalizeVideoInfo(videoInfo);
        
        return videoInfo;
    }
    

    // Returns the name stored for code in arr, or Unknown(id=code) when the key is absent. Besides
    // messages it also labels formats, player types and definitions. Example: 2012 in msgNames
    // gives its name; 999 gives Unknown(id=999).
    private String getErrorName(SparseArray<String> arr, int code)
    {
        String ret = null;
        if (arr.indexOfKey(code) >= 0)
        {
            ret = arr.get(code);
        }
        else
        {
            ret = "Unknown(id=" + code + ")";
        }
        return ret;
    }



    // Turns a DOM subtree back into tag text by consuming it: each child is serialized and then
    // removed, so the node is empty afterwards. A node whose first child has children is wrapped
    // in its own tags; a text leaf is wrapped in its parent's tag. Attributes are dropped.
    // Example: <pl><p>x</p></pl> yields <pl><p>x</p></pl> again. On an exception the text built so
    // far is returned.
    private String serializeNode(Node node) {
        
        String nodeXml = "";
        
        try {
            boolean hasChild = false;
            if ((node.hasChildNodes()) && (node.getFirstChild().hasChildNodes())) {
                hasChild = true;
                nodeXml = "<" + node.getNodeName() + ">";
            } 
            
            while (node.hasChildNodes()) {
                
                Node first = node.getFirstChild();
                
                if (first.hasChildNodes()) {
                    nodeXml += serializeNode(first);
                } else {
                    nodeXml += "<" + node.getNodeName() + ">";
                    nodeXml += first.getNodeValue();
                    nodeXml += "</" + node.getNodeName() + ">";
                }
                // Removing the first child each round is what moves the loop forward; without it
                // the while would never end.
                node.removeChild(node.getFirstChild());
            }

            // 加结束标签
            if (hasChild) {
                nodeXml += "</" + node.getNodeName() + ">";
            }

        } catch (Exception e) {
            Logger.log("", 0, Logger.LEVEL_VERBOSE, "MediaPlayerMgr", "get pl error");
        }

        return nodeXml;
    }

    /**
     * 按当前前贴广告状态上报广告相关打点
     */
    private void reportAdState(int adDuration)
    {
        switch (preAdState)
        {
            case AD_STATE_CGIING:
                adHelper2 .setStep(AdReportParams.EVENT_AD_CGIING);
                adHelper2 .setPlayDuration(0);
                break;

            case AD_STATE_PREPARING:
                adHelper2 .setStep(AdReportParams.EVENT_AD_PREPARING);
                adHelper2 .setPlayDuration(0);
                adHelper2 .setCostTime((int)(System.currentTimeMillis() - adPrepareStartTime));
                break;

            case AD_STATE_PREPARED:
                adHelper2 .setStep(AdReportParams.EVENT_AD_PREPARED);
                adHelper2 .setPlayDuration(0);
                adHelper2 .setCostTime((int)(System.currentTimeMillis() - adPreparedTime));
                break;

            case AD_STATE_PLAYING:
                // A zero adDuration means the caller did not supply one, so the time since
                // adPlayStartTime is used. Example: an ad started 12,000 ms ago with adDuration 0
                // reports a play duration of 12000.
                int aduration = adDuration;
                if (adDuration == 0)
                {
                    aduration = (int)(System.currentTimeMillis() - adPlayStartTime);
                }
                adHelper2 .setStep(AdReportParams.EVENT_AD_PLAYING);
                adHelper2 .setPlayDuration(aduration);
                adHelper2 .setCostTime((int)(System.currentTimeMillis() - adPlayStartTime));
                break;
            default:
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "广告事件,当前状态=" + preAdState);
                return;
        }
        adHelper2 .setRetCode(0);
        qualityReport.reportAd(context, adHelper2 , reportSource);
    }
    
    /*
     * 上报播放量错误打点
     * */
    private void reportPlayInfoError(int playId, int error)
    {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "播放量上报", "获取正片信息结束上报播放量");
        qualityReport
                .reportVV(
                		context,
                        null,
                        error,
                        8,
                        adCompleteCount, adErrorCount, reportSource, adType,playerVideoInfo.getExtraParamsMap());
        adCompleteCount = 1;
        qualityReport.setPlayCountParams(0, 0, 0, 0, 0, 0);
        
        reporter.onUrlReady(error, null);
        
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onPlayInfoError (playId:" + playId + ", errorCode:"
                + getErrorName(errorCodeNames, error) + ")");

        // Play info from an earlier task can still arrive after a new open. Only the id in
        // this.playId is acted on, although the report above has already gone out.
        if (playId != this.playId)
        {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "onPlayInfoError() downloadMgr handle differ!! mPlayID="
                    + this.playId + ", playId=" + playId);
            return;
        }
        int extra = 0;
        TVK_NetVideoInfo retVideoInfo = null;
        VideoInfo2 taskinfo = null;
        String xmlString = "";
        if (downloadProxy != null) {
        	taskinfo = downloadProxy.getTaskInfo(playId);
        } else {
            taskinfo = null;
        }
        int eventId = 230;
        
        // The proxy error code is read before pauseTask, and the stats reporter is detached so the
        // paused task stops calling back.
        if (playId > 0) {
        	if (downloadProxy != null) {
				extra = downloadProxy.getErrorCode(playId);
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"FacadeFactory.getFacade().stopPlay(playId=%d), err:%d",
						Integer.valueOf(playId), Integer.valueOf(extra));
				downloadProxy.pauseTask(playId);
				downloadProxy.setStatsReporter((ProxyStats) null);
        	}
		}
        if (10006 == error)
        {
        	eventId = 101;
        	if(taskinfo == null)
        	{
        		error = extra;
        	}
            else
            {
                try
                {
                    retVideoInfo = parseNetVideoInfo(taskinfo.getXml());
                }
                catch (Exception e)
                {
                	Logger.logException("MediaPlayerMgr", e);
                	Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, parse error!");
                }
                
            	// The raw text is passed on only when it is XML; JSON content becomes null.
            	if(taskinfo != null && taskinfo.getXml() != null && taskinfo.getXml().contains("<?xml"))
            	{
            		 xmlString = taskinfo.getXml();
            	}
            	else
            	{
            		 xmlString = null;
            	}
            	error = extra;
            }
        }
        
        notifyError(eventId, error, extra, 0,xmlString, retVideoInfo );
    }
    
    /*
     * 错误统一回调处理：上报错误，合并错误码后通知监听者
     */
    final void notifyError(int model, int what, int extra, int extra2, String extra3, Object extra4)
    {
        if ((playerState == PlayerMgrState.STATE_IDLE))
        {  // 已经停止了，不再响应
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "callOnErrorCB, state error, model:"+model+",what = "+ what +",extra= "+extra2);
            return;
        }
        
        if (preAdState == VideoAdState.AD_STATE_CGIING || preAdState == VideoAdState.AD_STATE_PLAYING
        		|| preAdState == VideoAdState.AD_STATE_PREPARING || preAdState == VideoAdState.AD_STATE_PREPARED )
        {  // 处于前广告状态，暂存错误
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "callOnErrorCB, preAd is running, so wait, model:"+model+",what = "+ what +",extra= "+extra2);
            if( PlayerInfo.deferErrorDuringAd)
            {
                // STATE_ERROR is the state playVideoAfterAd looks for to replay this error once
                // the ad ends.
                playerState = PlayerMgrState.STATE_ERROR;
                pendingError = new PendingError();
                pendingError.code = model;
                pendingError.adPosition = what;
                pendingError.detail= extra;
                pendingError.count = extra2;
                pendingError.message = extra3;
                pendingError.playerType = extra4;
                return;
            } else {
                // 直接销毁前广告 
                if (preAdBase != null)
                {
                    preAdState = VideoAdState.AD_STATE_DONE;
                    preAdBase.release();
                }
            }
            
        }    

        if (reporter != null)
            reporter.onPlayError(model, what, extra, extra2,  extra3);
         
        if (qualityReport != null)
        {
            qualityReport.setErrCode(what);
          
            qualityReport.setPlayerInnerError(extra);

            // 上报事件
			long nEndTime = System.currentTimeMillis();

			// The open playback segment is reported with last code 3 only when a seek has made
			// needReport true.
			if (needReport) {
				
				statInfo.setLastCode(3); // 结束状态上报：错误
				statInfo.setLoadTime(nEndTime); // 下载时间上报,与上报时间一致
				qualityReport.reportPlaybackStats(context, statInfo, reportSource);
			}
			
			if(player != null)
		 	{
		 	    qualityReport.setPlayerType(player.getPlayerType());
		 	    qualityReport.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
		 	    qualityReport.setBufferPercent(player.getBufferPercent());
		 	    qualityReport.setBufferingPosition((int) player.getCurrentPosition());
		 	}
			
			reportPlayerInfo();
			resetStatus();
        }

        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "callOnErrorCB = "+model + ",what = "+ what +",extra= "+ extra2);
        
        // Merged code example: what 2012 becomes 201, 1009 becomes 204, 1007 becomes 203, 2001
        // becomes 202, 1000 becomes 200, and an unlisted code such as 105 passes through. After a
        // player switch from RUNNING or PREPARED the narrower table applies: 2001 gives 202, 1006
        // or 1007 give 203, anything else 204.
        int errorCode;
        if (hasSwitchedToSystem && (lastState == PlayerMgrState.STATE_RUNNING  
        		|| lastState == PlayerMgrState.STATE_PREPARED))
        {
            if (2001 == what)
            {
            	errorCode = 202;
            }
            else if ((1006 == what) || (1007 == what))
            {
            	errorCode = 203;
            }
            else
            	errorCode = 204;
        }
        else
        {
        	//合并错误码处理
            if (2011 == what || 2012 == what || 2013 == what || 1001 == what || 1003 == what
            		|| 1004 == what || 1005 == what || 1012 == what || 1013 == what || 1008 == what)
            	errorCode = 201;
            else if (2041 == what || 2042 == what || 1009 == what || 1010 == what || 1002 == what || 1011 == what)
            	errorCode = 204;
            else if (1006 == what || 1007 == what || 2005 == what)
            	errorCode = 203;
            else if (2001 == what)
            	errorCode = 202;
            else if (2000 == what || 1000 == what)
            	errorCode = 200;
            else
            	errorCode = what;
        	
        }
        
        // reset returns the state to IDLE, so the check at the top drops any later error for this
        // session.
        reset(); 
        resetStatus();
        player = null;
    
        if (eventListener != null)
        {
        	eventListener.notifyError(this, model, errorCode, extra2, extra3, extra4);
        }
    }
    // Handler on handlerThread. Every player event and internal message is processed on it one at
    // a time. initHandler creates it.
    MessageHandler handler;
    // Last play info delivered to onPlayInfoData2, kept so playVideoAfterAd can pass it to
    // onVInfoRetrieved after the pre-roll ad.
    VideoInfo2 proxyTask;
    // Step value handed to qualityReport and reportVV: 2 once info arrived, 3 when it was null, 1
    // after reset.
    private int mReportStep;
    private int mLastPosition;
    // Time the info request was sent. onPlayInfoData2 and onLiveInfoSucceed subtract it from now
    // to see how much of the ad timeout is left.
    long startTimeMillis;
    // Pause ad, created on the first onClickPause and closed whenever playback resumes, completes
    // or fails.
    VideoPauseAd adMonitor;

    // Receives VOD play info (message 900004). It is accepted only in CGIING; it moves to CGIED
    // and fills the reports, and null data becomes error 10005. Playback is opened here only when
    // no pre-roll ad is in progress or the ad request has used up its timeout. While the ad is
    // preparing, prepared or playing the data is kept, and playVideoAfterAd opens it later from
    // proxyTask.
    private synchronized void onPlayInfoData2(int id, VideoInfo2 data) {
        this.proxyTask = data;
        if (this.playerState != PlayerMgrState.STATE_CGIING) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", new StringBuilder().append("onPlayInfoData, state error: ").append(this.playerState)
                    .append(" playId: ").append(id).append(", data is null: ").append(data == null).toString());
            return;
        }
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", new StringBuilder().append("onPlayInfoData, adState: ").append(this.preAdState)
                .append(" playId: ").append(id).append(", data is: ").append(data == null).toString());
        this.playerState = PlayerMgrState.STATE_CGIED;
        this.qualityReport.setStepTimes(0, 0, 0, 0, 0, 0);
        this.reporter.onUrlReady(0, data);

        if (ProxyRegistry.getProxyController() instanceof PlayManager) {
            this.qualityReport.setUseDownloadProxy(1);
        }
        else {
            this.qualityReport.setUseDownloadProxy(0);
        }
        if (data == null) {
            this.mReportStep = 3;
            this.retryCount = 6;
            reportPlayInfoError(id, 10005);
            return;
        }

        if (this.eventListener != null) {
            this.eventListener.notifyInfo(this, 26, Integer.valueOf(this.proxyTask.getDuration()));
        }
        this.qualityReport.setProgType(data.getProgType());
        this.qualityReport.setPayType(data.getPaych());
        this.qualityReport.setVideoDuration(data.getDuration());
        this.qualityReport.setMediaSize((int) data.getFileSize());
        this.qualityReport.setVodFormat(data.getVideoFormat());
        int cdnid = MediaUtils.parseInt(data.getCDNID(), 0);
        this.qualityReport.setCdnId(cdnid);
        this.qualityReport.setPlayUrl(data.getPlayURL());
        this.reporter.setVideoUrl(data.getPlayURL());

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
            this.reporter.setReplayMark(this.reporter.getRid());
        }
        this.reporter.setVFormat(data.getVideoFormat());
        this.reporter.setTpay(data.getPaych());

        this.mReportStep = 2;
        int format = PlayerInfo.getFormat(data);
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onPlayInfoData(playId=%d) format=(Svr=%s)", Integer.valueOf(this.playId), getErrorName(this.formatMap, format));
        // From here retryCount holds the stream format (the formatMap codes). onVInfoRetrieved,
        // choosePlayer and onClickPause read it that way.
        this.retryCount = format;
        this.qualityReport.setReportStep(this.mReportStep);
        // A replay (a definition switch) is not reported as a new view.
        if (!this.isReplay) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "播放量上报", "获取正片信息结束上报播放量");
            this.qualityReport.reportVV(this.context, null, this.mReportStep, 8, this.adCompleteCount, this.adErrorCount, reportSource, this.adType, this.playerVideoInfo.getExtraParamsMap());
            this.adCompleteCount = 1;
        }

        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onPlayInfoData(), start prepared download, mIsPreparedDownload: " + this.hasPrepared);

        long useTime = System.currentTimeMillis() - this.startTimeMillis;

        if (this.preAdState == VideoAdState.AD_STATE_CGIING) {
            // Ad timeout in ms from the config for this cid. Example: with a 5 s timeout and 3200
            // ms already used, the wait is 1800 ms, after which VodPlayInfoTimeoutTask runs. With
            // 6000 ms used, the ad request is closed and playback starts now.
            int timeout = MediaPlayerConfig.getAdConfigByCid(this.playerVideoInfo.getCid()).get_ad_timeout * 1000;
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onPlayInfoData, ad cgiing, timeout: " + timeout + ", use time: " + useTime);

            if (useTime < timeout) {
                long time = timeout - useTime;
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onPlayInfoData vod cgi reach，need wait:" + time);
                this.handler.postDelayed(new VodPlayInfoTimeoutTask(this), time);
                return;
            }
            else if ((VideoAdState.AD_STATE_CGIING == this.preAdState) && (this.preAdBase != null)) {
                try {
                    this.preAdBase.closeVideo();
                    this.preAdBase.release();
                    this.preAdBase = null;
                } catch (Exception e) {
                    Logger.logException("MediaPlayerMgr", e);
                }
            }

            this.preAdState = VideoAdState.AD_STATE_DONE;
        } else {
            // No ad in progress: a finished ad still gets a preparing notice, while a NONE state
            // gets none here.
            if ((this.preAdState == VideoAdState.AD_STATE_DONE) || (this.preAdState == VideoAdState.AD_STATE_NONE)) {
                if ((this.eventListener != null) && (this.preAdState == VideoAdState.AD_STATE_DONE)) {
                    this.eventListener.notifyVideoPreparing(this);
                }
            } else {
                // An ad is preparing, prepared or playing. The data is kept for playVideoAfterAd
                // and the method returns. If the app has started, the paused download is resumed
                // once, and when preloading is allowed and the self player exists the video is
                // opened early.
                this.proxyTask = data;
                if (this.hasStarted) {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onPlayInfoData, start prepared download ,getvinfo cig too late, mIsPreparedDownload: " + this.hasPrepared);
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

        onVInfoRetrieved(data);
    }

    // Recovers from system player errors (message 4 and codes 1000 to 1013). It acts only when the
    // current player is the system player and the state is PREPARING, PREPARED or RUNNING. In
    // order it tries an online reopen of a finished local download, gives up when there is no
    // network, switches once to the self player, retries the system player within the
    // lastBufferPercent limit, and finally gives up. Giving up on live video only records the
    // error code; other types get notifyError with model 122 or a permission timeout.
    private synchronized void handleSelfPlayerError3(Message msg) {
        if (this.player == null) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onError, mediaplayer is null,: " + this.playerState);
            return;
        }
        if (this.player.getPlayerType() != PlayerInfo.PLAYER_TYPE_SYSTEM) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onError, mediaplayer error: " + this.playerState);
            return;
        }
        if ((this.playerState != PlayerMgrState.STATE_PREPARING) && (this.playerState != PlayerMgrState.STATE_PREPARED) && (this.playerState != PlayerMgrState.STATE_RUNNING)) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onError, state error: " + this.playerState);
            return;
        }

        if (this.adMonitor != null) {
            this.adMonitor.close();
        }

        if (this.downloadProxy != null) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "system player error, playDWID: " + this.playId + ",isLocalVideo: " + this.downloadProxy.isCompleted(this.playId) + ", network: " + SystemInfo.getNetworkCarrierType(this.context) + ", isWitched: " + this.isOnline + ", state: " + this.playerState);
        }

        // First choice: the file is fully downloaded, the network is up and of carrier type 1, and
        // no online reopen has happened yet. Playback then reopens online at the message's
        // position.
        if ((this.downloadProxy != null) && (this.downloadProxy.isCompleted(this.playId)) && (SystemInfo.isNetworkConnected(this.context)) && (SystemInfo.refreshNetworkCarrierType(this.context) == 1) && (!this.isOnline)) {
            if (this.qualityReport != null) {
                this.reporter.onClipNum(9999);
            }
            if (this.eventListener != null) {
                this.eventListener.notifyInfo(this, 21, null);
            }

            openLocalVideoByOnline(this.mLastPosition, msg.arg1);
        } else if ((!SystemInfo.isNetworkConnected(this.context)) && ((this.playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE) || (this.playerVideoInfo.getPlayType() == 5) || ((this.playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_ONLINE_VOD) && (!this.downloadProxy.isCompleted(this.playId))))) {
            int errorCode = 0;

            // The proxy error code is read before pauseTask, and playId becomes 0 so later cleanup
            // skips the task.
            if ((this.playId > 0) && (this.downloadProxy != null)) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(this.playId));
                errorCode = this.downloadProxy.getErrorCode(this.playId);
                this.downloadProxy.pauseTask(this.playId);
                this.downloadProxy.setStatsReporter(null);
                this.playId = 0;
            }

            if ((this.playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE) && (msg.what != 2012)) {
                long currentTimestamp = System.currentTimeMillis();
                long diffSecond = (currentTimestamp - this.cgiFinishTime) / 1000L;
                if ((diffSecond > this.liveTimestamp) && (this.isLoopPlay)) {
                    this.isLoopPlay = false;
                    if (this.eventListener != null) {
                        this.eventListener.notifyPermissionTimeout(this);
                    }
                }
                this.reporter.setErrorCode(this.player.getLastErrorCode());
            } else {
                notifyError(122, msg.what, errorCode, 0, "", null);
            }
        } else if (PlayerInfo.isSelfPlayerAvailable(this.context) && (MediaPlayerConfig.PlayerConfig.is_allow_system_2_self)) {
            if (this.qualityReport != null) {
                this.reporter.onClipNum(msg.what);
            }

            if ((this.hasSwitchedToSystem) || (!MediaPlayerConfig.PlayerConfig.is_allow_system_2_self)) {
                if ((this.playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_ONLINE_VOD) && (this.netVideoInfo != null) && (2 != this.netVideoInfo.getState())) {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "handleSelfPlayerError(), vod handlePermissionTimeout");
                    onPermissionTimeout(null);
                    return;
                } else {
                    int errorCode = 0;

                    if ((this.playId > 0) && (this.downloadProxy != null)) {
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(this.playId));
                        errorCode = this.downloadProxy.getErrorCode(this.playId);
                        this.downloadProxy.pauseTask(this.playId);
                        this.downloadProxy.setStatsReporter(null);
                        this.playId = 0;
                    }

                    if (this.playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE) {
                        long currentTimestamp = System.currentTimeMillis();
                        long diffSecond = (currentTimestamp - this.cgiFinishTime) / 1000L;
                        if ((diffSecond > this.liveTimestamp) && (this.isLoopPlay)) {
                            this.isLoopPlay = false;
                            if (this.eventListener != null) {
                                this.eventListener.notifyPermissionTimeout(this);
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
            // msg.arg2 carries the failed player's state ordinal, and values at or above STOPPED
            // fall back to IDLE. onPrepared keeps the new player paused only for PAUSED or
            // PAUSED_SEEKING.
            this.basePlayerState = ((msg.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal()) ? IPlayerBase.PlayerState.values()[msg.arg2] : IPlayerBase.PlayerState.IDLE);
            if (this.eventListener != null) {
                this.eventListener.notifyInfo(this, 21, null);
            }
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Try to switchPlayer. Player: PLAYER_DESC_ID_FFMPEGPLAYER | startPos:" + msg.arg1);
            // Player type 2 is the self player in playerNames; the new player opens at msg.arg1.
            openPlayerWithPosition(2, msg.arg1);
        } else if (this.lastBufferPercent < 2) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "selfplayer unavailable, System Error, retry: " + this.lastBufferPercent);

            long switchPositon = msg.arg1;
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "mVideoDuration = " + this.cachedDuration + ", switchPositon" + switchPositon);
            // A failure close to the preview limit counts as completion. Example: prePlayTime
            // 360000, a switch position of 358000 and min_msec_duration_error_ignore 5000 leave
            // 2000, which is below the limit and above 0, so onPlayComplete runs instead of a
            // retry.
            if ((this.netVideoInfo != null) && (this.netVideoInfo.getPrePlayTime() > 0L) && (switchPositon > 0L) && (this.netVideoInfo.getPrePlayTime() - switchPositon < MediaPlayerConfig.PlayerConfig.min_msec_duration_error_ignore) && (this.netVideoInfo.getPrePlayTime() - switchPositon > 0L)) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "switched position is close to Duration,  oncomplete");
                Message completeMsg = Message.obtain();
                completeMsg.what = 0;
                onPlayComplete(completeMsg);
            } else {
                this.hasSwitchedToSystem = true;
                this.lastState = this.playerState;
                this.basePlayerState = ((msg.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal()) ? IPlayerBase.PlayerState.values()[msg.arg2] : IPlayerBase.PlayerState.IDLE);
                // Counts this retry against the below-2 limit checked above.
                this.lastBufferPercent += 1;
                if (this.eventListener != null) {
                    this.eventListener.notifyInfo(this, 21, null);
                }
                if (this.eventListener != null) {
                    this.eventListener.notifyInfo(this, 29, "sys player retry, err code=" + msg.what);
                }

                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Try to switchPlayer. Player: PLAYER_DESC_ID_ANDROIDPLAYER | startPos:" + msg.arg1);
                // Player type 1 is the system player; the same URL reopens at msg.arg1.
                openPlayerWithPosition(1, msg.arg1);
            }
        } else {
            if ((this.playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_ONLINE_VOD) && (msg.what != 2012) && (this.netVideoInfo != null) && (2 != this.netVideoInfo.getState())) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "handleSelfPlayerError(), vod handlePermissionTimeout");
                onPermissionTimeout(null);
                return;
            } else {
                int errorCode = 0;

                if ((this.playId > 0) && (this.downloadProxy != null)) {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d), slefPlayer not available", Integer.valueOf(this.playId));
                    errorCode = this.downloadProxy.getErrorCode(this.playId);
                    this.downloadProxy.pauseTask(this.playId);
                    this.downloadProxy.setStatsReporter(null);
                    this.playId = 0;
                }

                if (this.playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE) {
                    long currentTimestamp = System.currentTimeMillis();
                    long diffSecond = (currentTimestamp - this.cgiFinishTime) / 1000L;
                    if ((diffSecond > this.liveTimestamp) && (this.isLoopPlay)) {
                        this.isLoopPlay = false;
                        if (this.eventListener != null) {
                            this.eventListener.notifyPermissionTimeout(this);
                        }
                    }
                    this.reporter.setErrorCode(this.player.getLastErrorCode());
                } else {
                    notifyError(122, msg.what, errorCode, 0, "", null);
                }
            }
        }
    }
  // Image capture created per request in captureImageInTime. Stop, completion, timeout and surface
  // loss stop it.
  private ImageCapture captureHelper;
  // Logo rectangle and visibility in video pixels, parsed from play info by parseNetVideoInfo.
  // reCalculateLogPosition maps them to view pixels.
  private int logoX;
  private int logoY;
  private int logoHeight;
  private int duration;
  private boolean isAutoPlay;
  private int MSG_INTERNAL_6;
  private int MSG_INTERNAL_7;
  // Mid ad items waiting for their play position. isNeedMidAd removes each one when it fires, and
  // reset clears the list.
  List<VideoAdItem> midAdList;
  // The mid ad item picked last by isNeedMidAd or isNeedRequestMidAd; message 900003 loads it.
  VideoAdItem curMidAd;
  
  // Opens the main VOD player from play info. It is accepted only in CGIED and moves to PREPARING.
  // It parses the info XML into netVideoInfo, which also sets the logo, codec and danmu fields,
  // reports pay type and codec, and gives listeners the logo and definition list. It then picks
  // the play URL by stream format and opens the player. Missing info or URL gives error 107, an
  // InternException its own code, and any other failure 102.
  void onVInfoRetrieved(VideoInfo2 videoInfo)
  {
    if (PlayerMgrState.STATE_CGIED != playerState) {
      Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, state Error, mMgrState: " + playerState);
      return;
    }
    playerState = PlayerMgrState.STATE_PREPARING;
    reporter.setVal(1);
    String tmpUrl = "";
    String tmpLocalUrl = "";
    
    if (videoInfo == null) {
      Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet data is null, return error");
      if ((playId > 0) && (downloadProxy != null)) {
        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "mIDownloadProxy.stopPlay(mPlayID=%d)", new Object[] { Integer.valueOf(playId) });
        downloadProxy.pauseTask(playId);
        downloadProxy.setStatsReporter(null);
      }
      notifyError(123, 107, 0, 0, "", null);
      return;
    }
    Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, The final streaming format: " + getErrorName(formatMap, retryCount));
    try
    {
      String cgiUrl = videoInfo.getXml();
      netVideoInfo = parseNetVideoInfo(cgiUrl);
      if (reporter != null) {
        reporter.setNetVideoInfo(netVideoInfo);
      }
      if ((netVideoInfo != null) && (qualityReport != null)) {
        int vipState = netVideoInfo.getChargeState();
        int definition = netVideoInfo.getState();
        // Pay type for the report: state 8 gives 1; state 2 with a positive charge state gives 2;
        // state 2 with charge state 0 gives 0; anything else gives 9.
        if (8 == definition) {
          qualityReport.setPayType(1);
        } else if ((vipState > 0) && (2 == definition)) {
          qualityReport.setPayType(2);
        } else if ((vipState == 0) && (2 == definition)) {
          qualityReport.setPayType(0);
        } else {
          qualityReport.setPayType(9);
        }
        
        // Codec format 2 marks HEVC and 1 anything else; parseNetVideoInfo has just set isHevc.
        if (isHevc) {
          qualityReport.setCodecFormat(2);
        } else {
          qualityReport.setCodecFormat(1);
        }
      }
      
      if (eventListener != null)
      {
        eventListener.notifyOriginalLogoPosition(this, logoX, logoY, logoHeight, duration, isAutoPlay);
      }
    } catch (Exception e) {
      Logger.printException("MediaPlayerMgr", e);
      Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, getNetVInfo throw exception:" + e.toString());
    }
    try
    {
      if (eventListener != null) {
        String carList = "";
        if ((netVideoInfo != null) && (netVideoInfo.getDefinitionList() != null)) {
          Iterator iter = netVideoInfo.getDefinitionList().iterator();
          while (iter.hasNext()) {
            TVK_NetVideoInfo.DefnInfo def = (TVK_NetVideoInfo.DefnInfo)iter.next();
            carList = carList + def.getmDefn();
            carList = carList + ",";
          }
          Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, curDef: " + netVideoInfo.getCurDefinition().getmDefn() + " list: " + carList);
        }
        
        eventListener.notifyNetVideoInfo(this, netVideoInfo);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    String localUrl;
    if (downloadProxy != null)
    {
      // URL by the stream format held in retryCount. Formats 6 and 5 play the proxy's file path,
      // and 7 and 8 play the clip XML from the info. Any other format leaves the URL empty, which
      // fails with 107 below.
      if (6 == retryCount) {
        qualityReport.setStreamFormat(1);
        tmpUrl = downloadProxy.getFilePath(playId, false);
        tmpLocalUrl = downloadProxy.getPlayUrl(playId, false);
        // The free-flow listener may rewrite the URL, but only when the proxy reports state 3.
        if ((freeNetWorkFlowListener != null) && 
          (downloadProxy.getState() == 3)) {
          tmpUrl = freeNetWorkFlowListener.onFreeNewWorkFlow(this, tmpUrl);
        }
      }
      else if (5 == retryCount) {
        qualityReport.setStreamFormat(3);
        tmpUrl = downloadProxy.getFilePath(playId, false);
        if ((freeNetWorkFlowListener != null) && 
          (downloadProxy.getState() == 3)) {
          tmpUrl = freeNetWorkFlowListener.onFreeNewWorkFlow(this, tmpUrl);
        }
      }
      else if (7 == retryCount) {
        qualityReport.setStreamFormat(5);
        tmpUrl = videoInfo.getPlayClipXml();
      }
      else if (8 == retryCount) {
        qualityReport.setStreamFormat(6);
        tmpUrl = videoInfo.getPlayClipXml();
      }
      else {
        qualityReport.setStreamFormat(0);
        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "Unknown media type:" + retryCount);
      }
    } else {
      Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "download proxy is null");
    }
    String url = tmpUrl;
    localUrl = tmpLocalUrl;
    
    if (!isReplay) {
      // isSeek is 1 when playback does not start at 0.
      int isSeek = startPosition > 0L ? 1 : 0;
      int playUrlType = qualityReport.getPlayUrlType();
      qualityReport.setStartInfo(isSeek, playUrlType);
    }
    try {
      reporter.setLastStep(retryCount);
      if (TextUtils.isEmpty(url)) {
        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, url is null");
        if ((playId > 0) && (downloadProxy != null)) {
          Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", new Object[] { Integer.valueOf(playId) });
          downloadProxy.pauseTask(playId);
          downloadProxy.setStatsReporter(null);
        }
        notifyError(123, 107, 0, 0, "", null);
        return;
      }
      currentUrl = url;
      playUrls = null;
      // Capture uses the local URL when the proxy gave one, and the play URL otherwise.
      if (TextUtils.isEmpty(localUrl)) {
        capturePath = currentUrl;
      } else {
        capturePath = localUrl;
      }
      reporter.setStreamType(retryCount);
      reporter.onPlayWithVinfo();
      
      int playerType = choosePlayer();
      qualityReport.setPlayerType(playerType);
      
      Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, Open PlayerCore finally... url=" + url + " | format=" + getErrorName(formatMap, retryCount) + " | startPos=" + startPosition);
      
      createPlayer(playerType);
      // Mode 2 is the non-live open (live uses 1), and VOD gets no backup URLs.
      player.openPlayerByUrl(url, null, 2, retryCount, startPosition, endPosition, playerVideoInfo.isOnlyAudio());
      // The proxy's task report is handed to the new player right after opening; onPrepared and
      // message 23 repeat this.
      playFromProxy(playId);
      startStatTimer();
      
      return;
    } catch (InternException ex) {
      Logger.printException("MediaPlayerMgr", ex);
      Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet,open error: " + ex.toString());
      if ((playId > 0) && (downloadProxy != null)) {
        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", new Object[] { Integer.valueOf(playId) });
        downloadProxy.pauseTask(playId);
        downloadProxy.setStatsReporter(null);
      }
      notifyError(123, ex.getErrorCode(), 0, 0, "", null);
    } catch (Exception e) {
      Logger.printException("MediaPlayerMgr", e);
      Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet,open error: " + e.toString());
      notifyError(123, 102, 0, 0, "", null);
    }
  }
  
  // Receives live program info (message 900006). It is accepted only in CGIING, and null info is
  // ignored with the state left as is. It records the target id, status and loop settings and
  // moves to CGIED. It then waits for the pre-roll ad the same way onPlayInfoData2 does before
  // calling playLiveVideoWithCGIRet.
  private synchronized void onLiveInfoSucceed(LiveProgInfo livePlayInfo)
  {
    if (playerState != PlayerMgrState.STATE_CGIING) {
      Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onGetLiveInfoSucceed, state error: " + playerState);
      return;
    }
    if (livePlayInfo == null) {
      Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onGetLiveInfoSucceed, proginfo is null ");
      return;
    }
    if ((livePlayInfo != null) && (!TextUtils.isEmpty(livePlayInfo.getTargetId())) && (danmuManager != null)
        && (MediaPlayerConfig.PlayerConfig.get_targetid_mode == 1)) {
      danmuManager.setTargetId(livePlayInfo.getTargetId());
    }
    if (livePlayInfo.getStatusCode() != 0) {
      qualityReport.setLiveStatusCode(livePlayInfo.getStatusCode());
    }
    qualityReport.setLiveStats(0, 0, 0, 0, 0, 0);
    liveProgInfo = livePlayInfo;
    playerState = PlayerMgrState.STATE_CGIED;
    reporter.markGetUrlEnd();
    cgiFinishTime = System.currentTimeMillis();
    liveTimestamp = livePlayInfo.getServerTime();
    // Loop play needs a loop start time, a positive loop duration, a live type other than 1, the
    // loop flag set to 1 and a loop list. isLoopPlay later turns on player loopback in
    // createPlayer.
    if ((livePlayInfo.getLoopStartTime() != 0L) && (livePlayInfo.getLoopDuration() > 0) && (livePlayInfo.getLiveType() != 1)
        && (livePlayInfo.getLoopEnabled() == 1) && (livePlayInfo.getLoopList() != null)) {
      isLoopPlay = true;
    } else {
      isLoopPlay = false;
    }
    long useTime = System.currentTimeMillis() - startTimeMillis;
    int adTimeout = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid()).get_ad_timeout * 1000;
    Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onGetLiveInfoSucceed, ad cgiing, timeout: " + adTimeout + ", use time: " + useTime);
    if (preAdState == VideoAdState.AD_STATE_CGIING) {
      long timeout = adTimeout;
      // The pre-roll ad request still has time left: retry once it runs out
      if (useTime < timeout) {
        long waitTime = timeout - useTime;
        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onGetLiveInfoSucceed, live cgi reach\uff0cneed wait:" + waitTime);
        handler.postDelayed(new LivePlayInfoTimeoutTask(this), waitTime);
        return;
      }
      if (VideoAdState.AD_STATE_CGIING == preAdState) {
        try {
          if (preAdBase != null) {
            preAdBase.closeVideo();
            preAdBase.release();
            preAdBase = null;
          }
        } catch (Exception e) {
          Logger.printException("MediaPlayerMgr", e);
        }
      }
      preAdState = VideoAdState.AD_STATE_DONE;
      if (eventListener != null) {
        eventListener.notifyVideoPreparing(this);
      }
    } else {
      // An ad is still preparing, prepared or playing; playVideoAfterAd opens the live stream when
      // it ends.
      if ((preAdState != VideoAdState.AD_STATE_DONE) && (preAdState != VideoAdState.AD_STATE_NONE)) {
        return;
      }
      if ((eventListener != null) && (preAdState == VideoAdState.AD_STATE_DONE)) {
        eventListener.notifyVideoPreparing(this);
      }
    }
    playLiveVideoWithCGIRet(liveProgInfo);
  }
  
  // Stops online playback and reports an error once the network switches to a mobile one
  static void handleNetworkChange(MediaPlayerManager manager, Context context)
  {
    // All four conditions are needed: a context, a connected network, isAllowedNetwork returning
    // true, and an online session.
    if ((context != null) && (SystemInfo.isNetworkConnected(context)) && (SystemInfo.isAllowedNetwork(context)) && (manager.isOnline)) {
      Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "Network switch to 3G, and stop online player");
      if (manager.captureHelper != null) {
        manager.captureHelper.stopCapture();
      }
      int pos = 0;
      try {
        // With no player the call throws, the catch logs it, and position 0 is reported.
        pos = (int)manager.player.getCurrentPosition();
        manager.player.stop();
      } catch (Exception e) {
        e.printStackTrace();
        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "stop exception(mPlayID=%d)", new Object[] { Integer.valueOf(manager.playId) });
      }
      manager.player = null;
      if ((manager.playId > 0) && (manager.downloadProxy != null)) {
        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", new Object[] { Integer.valueOf(manager.playId) });
        manager.downloadProxy.pauseTask(manager.playId);
        manager.downloadProxy.setStatsReporter(null);
        manager.playId = -1;
      }
      // extra2 carries the position where playback stopped.
      manager.notifyError(123, 100, 0, pos, "", null);
    }
  }
  
  // Continues the main video once the pre-roll ad is over or skipped (message 900008), or to
  // preload it early. STATE_ERROR replays the parked error, PREPARED and PREPARING only notify
  // listeners, and CGIED opens the player the way the play type needs (live, URL types 4 and 5, or
  // VOD from proxyTask). Any other state is logged and ignored. isAdPlayed goes to the reporter.
  synchronized void playVideoAfterAd(boolean isAdPlayed)
  {
    reporter.setAdPlaying(isAdPlayed);
    if (PlayerMgrState.STATE_ERROR == playerState) {
      Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "PlayVideoAfterAd, error state, on error");
      if (PlayerInfo.resendPendingError) notifyError(pendingError.code, pendingError.adPosition, pendingError.detail, pendingError.count, pendingError.message, pendingError.playerType);
    }
    else if (PlayerMgrState.STATE_PREPARED == playerState) {
      Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "PlayVideoAfterAd, video has prepared, so send to UI");
      if (eventListener != null)
        eventListener.notifyVideoPrepared(this);
    } else if (PlayerMgrState.STATE_PREPARING == playerState) {
      Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "PlayVideoAfterAd, video preparing, just wait");
      if (eventListener != null)
        eventListener.notifyVideoPreparing(this);
    } else {
      Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "PlayVideoAfterAd, mgrState: " + playerState + ", preAdState: " + preAdState);
      if (playerState == PlayerMgrState.STATE_CGIED) {
        // The preparing notice is sent only when isAdPlayed is false.
        if ((eventListener != null) && (!isAdPlayed)) {
          eventListener.notifyVideoPreparing(this);
        }
        if (playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE) {
          playLiveVideoWithCGIRet(liveProgInfo);
        } else if ((playerVideoInfo.getPlayType() == 4) || (playerVideoInfo.getPlayType() == 5)) {
          openMediaPlayerByUrl2();
        }
        else {
          onVInfoRetrieved(proxyTask);
        }
      } else {
        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "PlayVideoAfterAd, error state, mgrState: " + playerState);
      }
    }
  }
  
  // Picks the mid ad whose play position lies within get_mid_ad_active_time seconds of
  // curPosition. This happens only when mid ads are enabled, none is in progress and the main
  // video is RUNNING. The match is removed from midAdList so it fires once. Example: active time 3
  // s, an ad at 600000 and position 598500 fall inside 597000 to 603000, so it returns true.
  private boolean isNeedMidAd(long curPosition)
  {
    if ((!PlayerInfo.midAdEnabled) || (midAdList == null) || (midAdList.isEmpty()) || (midAdState == VideoAdState.AD_STATE_CGIING) || (midAdState == VideoAdState.AD_STATE_PREPARING) || (midAdState == VideoAdState.AD_STATE_PREPARED) || (midAdState == VideoAdState.AD_STATE_PLAYING)) {
      return false;
    }
    if (playerState != PlayerMgrState.STATE_RUNNING) {
      return false;
    }
    final MediaPlayerConfig.AdConfig adconfig = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid());
    
    Iterator iter = midAdList.iterator();
    while (iter.hasNext()) {
      VideoAdItem midAd = (VideoAdItem)iter.next();
      long midPlayPosition = midAd.playPosition;
      if ((curPosition + adconfig.get_mid_ad_active_time * 1000 >= midPlayPosition) && (curPosition - adconfig.get_mid_ad_active_time * 1000 <= midPlayPosition))
      {
        curMidAd = midAd;
        // Removing through the list during iteration works only because the method returns on the
        // next line without calling next() again.
        midAdList.remove(midAd);
        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "isNeedRequestMidAd ,mCurPosition = " + curPosition + ", midPlayPosition: " + midPlayPosition);
        return true;
      }
    }
    return false;
  }
  
  // Runtime exception carrying a player error code. createPlayer throws it with 106, and the open
  // paths pass getErrorCode() to notifyError instead of the generic 102.
  public class InternException extends RuntimeException
  {
    private int errorCode = 0;
    private String errorMessage;
    
    public InternException(int errorCode, String errorMessage)
    {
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
  
  class ErrorInfo
  {
    int code;
    int adPosition;
    int arg2;
    int count;
    String message;
    Object payload;
  }

	protected static final String TAG = "MediaPlayerMgr";
	private int logoWidth;
	
	 /**
	  * Parses the playback-info response into a TVK_NetVideoInfo. XML is chosen when the text
	  * contains "<?xml" anywhere, and JSON otherwise. Empty input returns the normalized default
	  * object. Any exception is logged and whatever was set before it is still returned, so a
	  * partial result is possible. It also overwrites isHevc, the logo fields, isAutoPlay,
	  * danmuUrl and danmuStatus as a side effect.
	  */
	 private TVK_NetVideoInfo parseNetVideoInfo(String sndNetBuf) {
		 TVK_NetVideoInfo newVideoInfo = new TVK_NetVideoInfo();		
		 if (TextUtils.isEmpty(sndNetBuf)) {
			 return normalizeVideoInfo(newVideoInfo);
		 }
		 try {
			 if (sndNetBuf.contains("<?xml")) {
				 DocumentBuilderFactory factory  = DocumentBuilderFactory.newInstance();
				 try {
					 // 不解析外部实体
					 factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					 factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				 } catch (ParserConfigurationException ignored) {
					 // 解析器不支持时沿用默认设置
				 }
				 DocumentBuilder builder = factory.newDocumentBuilder();
				 Document doc = builder.parse(new InputSource(new StringReader(
						 sndNetBuf)));
				 
				 // Each fi element is one definition: name is its key, sl equal to 1 marks the
				 // current one, cname is its display name and lmt its vip flag. br children are
				 // skipped.
				 NodeList nl = doc.getElementsByTagName("fi");
				 
				 for (int i = 0; i < nl.getLength(); i++) {
					 String cname = "";
					 int curDefn = 0;
					 int lmt = 0;
					 String definficationName = "";
					 NodeList childNodeList = nl.item(i).getChildNodes();
					 for (int j = 0; j < childNodeList.getLength(); j++) {
						 if (childNodeList.item(j).getNodeName().equalsIgnoreCase("name")) {
							 definficationName = childNodeList.item(j).getTextContent();
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("br")) {
							 continue;
						 } else if (childNodeList
								 .item(j).getNodeName().equalsIgnoreCase("sl")) {
							 String likeStr = childNodeList.item(j).getTextContent();
							 curDefn = MediaUtils.parseInt(likeStr, 0);
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("cname")) {						 
							 cname = childNodeList.item(j).getTextContent();	
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("lmt")) {
							 String strlmt = childNodeList.item(j).getTextContent();
							 lmt = MediaUtils.parseInt(strlmt, 0);
							 // Any nonzero lmt is stored as 1. Example: lmt 2 gives vip 1.
							 lmt = lmt == 0 ? lmt : 1;
						 }		
					 }
					 TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
					 defn.setmDefn(definficationName);
					 defn.setVip(lmt);
					 // A cname from the server wins after MediaUtils.cleanTitle; without one, the
					 // table name for the key is used.
					 defn.setmDefnName(TextUtils.isEmpty(cname)?definitionNames2.get(definficationName) : MediaUtils.cleanTitle(cname));
					 if (curDefn == 1) {
						 newVideoInfo.setCurDefinition(defn);
					 }
					 newVideoInfo = this.updateDefinitionList(newVideoInfo, defn);
				 }

				 // Each vi element carries video fields: danmu flag, charge state, state, duration
				 // in seconds, file size, title, target id, playlist, link and the HEVC flag.
				 nl = doc.getElementsByTagName("vi");

				 for (int i = 0; i < nl.getLength(); i++) {
					 NodeList childNodeList = nl.item(i).getChildNodes();
					 for (int j = 0; j < childNodeList.getLength(); j++) {
						 if (childNodeList.item(j).getNodeName().equalsIgnoreCase("dm")) {
							 String dm = childNodeList.item(j).getTextContent();
							int danmustate = MediaUtils.parseInt(dm, 0);
							newVideoInfo.setDanmuState(danmustate);	
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("ch")) {
							 String ch = childNodeList.item(j).getTextContent();
							 newVideoInfo.setChargeState(MediaUtils.parseInt(ch, 0));	
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("st")) {
							 String st = childNodeList.item(j).getTextContent();
							 newVideoInfo.setState(MediaUtils.parseInt(st, 0));	
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("td")) {
							 String td = childNodeList.item(j).getTextContent();
							 newVideoInfo.setDuration((int)MediaUtils.parseDouble(td, 0d));	
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("fs")) {
							 String fs = childNodeList.item(j).getTextContent();
							 newVideoInfo.setFileSize(MediaUtils.parseLong(fs, 0L));	
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("ti")) {
							 newVideoInfo.setmTitle(childNodeList.item(j).getTextContent());
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("targetid")) {
								// With a danmu manager in target-id mode 1 the id goes straight to
								// it. Otherwise it is kept as danmuUrl and danmuStatus becomes
								// STATE_CGIED, which startPlayDanmu uses.
								String danmuUrltemp = childNodeList.item(j).getTextContent();
								 if(danmuManager!=null && MediaPlayerConfig.PlayerConfig.get_targetid_mode==1){
									 		danmuManager.setTargetId(danmuUrltemp);
 								 } else {
 								 	 danmuUrl = danmuUrltemp;
								 	danmuStatus =danmuState.STATE_CGIED;
 								 }

						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("pl")) {
							 // serializeNode empties the pl node while turning it into text;
							 // playlist type 2 marks the XML form.
							 newVideoInfo.setmPLString(serializeNode(childNodeList.item(j)));
							 newVideoInfo.setmPLType(2);
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("lnk")) {
							 newVideoInfo.setmLnk(childNodeList.item(j).getTextContent());
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("hevc")) {
							 String hevcStr = childNodeList.item(j).getTextContent();
							 int hevc = MediaUtils.parseInt(hevcStr, 0);
							 if (hevc == 0) {
								 isHevc = false;
							 } else {
								 isHevc = true;
							 }
						 }
					 }
				 }

				 // Preview time: state 2 plays the whole duration. State 8 takes the preview
				 // element, with 300 when its text is not a number, and leaves the value unchanged
				 // when the element is missing. Any other state sets -1.
				 if (newVideoInfo.getState() == 2) {
					 int time = newVideoInfo.getDuration();
					 newVideoInfo.setPrePlayTime(time);
				 } else if (newVideoInfo.getState() == 8) {
					 int prePlayTime = 300;
					 NodeList list = doc.getElementsByTagName("preview");
					 if (list.getLength() > 0) {
						 String tmp = list.item(0).getFirstChild().getNodeValue();
						 prePlayTime = MediaUtils.parseInt(tmp, 300);
						 newVideoInfo.setPrePlayTime(prePlayTime);

					 }
				 } else {
					 newVideoInfo.setPrePlayTime(-1);
				 }

				 NodeList list_exem = doc.getElementsByTagName("exem");
				 if (list_exem.getLength() > 0) {
					 String tmp = list_exem.item(0).getFirstChild().getNodeValue();
					 int mExem = MediaUtils.parseInt(tmp, 0);
					 newVideoInfo.setmExem(mExem);
				 }

				 // Only the first li element is read for the logo, and show equal to 0 hides it.
				 NodeList list_ll = doc.getElementsByTagName("li");
				 if (list_ll != null && list_ll.getLength() >= 1) {
					 NodeList childNodeList = list_ll.item(0).getChildNodes();
					 if (childNodeList != null) {
						 for (int j = 0; j < childNodeList.getLength(); j++) {
							 if (childNodeList.item(j).getNodeName().equalsIgnoreCase("h")) {
								 logoHeight = MediaUtils.parseInt(childNodeList.item(j).getTextContent(), 0);
							 }else if(childNodeList.item(j).getNodeName().equalsIgnoreCase("w")){
								 logoWidth = MediaUtils.parseInt(childNodeList.item(j).getTextContent(), 0);
							 }else if(childNodeList.item(j).getNodeName().equalsIgnoreCase("x")){
								 logoX = MediaUtils.parseInt(childNodeList.item(j).getTextContent(), 0);
							 }else if(childNodeList.item(j).getNodeName().equalsIgnoreCase("y")){
								 logoY = MediaUtils.parseInt(childNodeList.item(j).getTextContent(), 0);
							 }else if(childNodeList.item(j).getNodeName().equalsIgnoreCase("show")){
								 if(MediaUtils.parseInt(childNodeList.item(j).getTextContent(), 0) == 0){
									 isAutoPlay = false;
								 }else{
									 isAutoPlay = true;
								 }

							 }
						 }
					 }
				 }		

			 } else {

				 JSONObject obj = new JSONObject(sndNetBuf);
				 // JSON is read only when s equals o; otherwise nothing is set and the normalized
				 // defaults come back. A missing s throws and is caught below.
				 String jsonStr = obj.getString("s");
				 if ("o".equals(jsonStr)) {
					 JSONArray array = obj.getJSONObject("fl").getJSONArray("fi");
					 String cname = "";
					 int lmt = 0;
					 String definficationName = "";
					 for (int i = 0; i < array.length(); i++) {
						 TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
						 if (array.getJSONObject(i).has("name")) {
							 definficationName = array.getJSONObject(i).optString(("name"));
						 }
						 if (array.getJSONObject(i).has("cname")) {
							 cname = array.getJSONObject(i).optString(("cname"));
						 } 
						 if (array.getJSONObject(i).has("lmt")) {
							 lmt = array.getJSONObject(i).optInt(("lmt"));
							 lmt = lmt == 0 ? lmt : 1;
						 }

						defn.setmDefn(definficationName);
						defn.setVip(lmt);
						defn.setmDefnName(TextUtils.isEmpty(cname) ? definitionNames2
								.get(definficationName) : MediaUtils.cleanTitle(cname));
						if (array.getJSONObject(i).optInt("sl") == 1) {
							newVideoInfo.setCurDefinition(defn);
						}
						newVideoInfo = this.updateDefinitionList(newVideoInfo, defn);
					}

					// Only the first vi entry is read.
					JSONArray arr = obj.getJSONObject("vl").getJSONArray("vi");

					if (arr.getJSONObject(0).has("dm")) {
						int danmustate = MediaUtils.parseInt(
								arr.getJSONObject(0).getString("dm"), 0);
						newVideoInfo.setDanmuState(danmustate);
					 }
					if (arr.getJSONObject(0).has("hevc")) {
						 int hevc = MediaUtils.parseInt(arr.getJSONObject(0).getString("hevc"),
								 0);
						 if (hevc == 0) {
							 isHevc = false;
						 } else {
							 isHevc = true;
						 }
					 }
					if(arr.getJSONObject(0).has("lnk")){

							newVideoInfo.setmLnk(arr.getJSONObject(0).getString("lnk"));
					}
					 if(arr.getJSONObject(0).has("ti")){
						 newVideoInfo.setmTitle(arr.getJSONObject(0).getString("ti"));
					 }
					if(arr.getJSONObject(0).has("targetid")){
						 if(danmuManager!=null && MediaPlayerConfig.PlayerConfig.get_targetid_mode==1){
							 	danmuManager.setTargetId(arr.getJSONObject(0).getString("targetid"));
						 }else{
							 	danmuUrl = arr.getJSONObject(0).getString("targetid");
							 	danmuStatus =danmuState.STATE_CGIED;
						 }

					 }
					if(arr.getJSONObject(0).has("ch")){
						newVideoInfo.setChargeState( arr.getJSONObject(0).getInt("ch"));
						// In JSON, playlist type 1 is set whenever a charge state is present.
						newVideoInfo.setmPLType(1);
					}
					if(arr.getJSONObject(0).has("st")){
					 newVideoInfo.setState(arr.getJSONObject(0).getInt("st"));
					}
					if(arr.getJSONObject(0).has("td")){
					 newVideoInfo.setDuration((int)arr.getJSONObject(0).getDouble("td"));
					}
					if (arr.getJSONObject(0).has("fs")) {
						 newVideoInfo.setFileSize(arr.getJSONObject(0).getLong("fs"));
					}
					if(arr.getJSONObject(0).has("pl")){
						newVideoInfo.setmPLString(arr.getJSONObject(0).getString("pl"));
					}
					// In JSON the logo needs all of h, w, x, y and show in the first li entry; a
					// missing key throws and ends parsing.
					if (arr.getJSONObject(0).has("ll")) {
						 JSONArray LLarr = arr.getJSONObject(0).getJSONObject("ll")
								 .getJSONArray("li");
						 logoHeight = LLarr.getJSONObject(0).getInt("h");
						 logoWidth = (LLarr.getJSONObject(0).getInt("w"));
						 logoX = (LLarr.getJSONObject(0).getInt("x"));
						 logoY = (LLarr.getJSONObject(0).getInt("y"));
						if (LLarr.getJSONObject(0).getInt("show") == 0) {
							isAutoPlay = false;
						} else {
							isAutoPlay = true;
						}
					}
					// Same preview rule as the XML branch: state 2 takes the duration, a state
					// other than 8 sets -1, and state 8 takes preview only when it is present.
					if (2 == newVideoInfo.getState()) {
						int time = newVideoInfo.getDuration();
						newVideoInfo.setPrePlayTime(time);
						} else if (8 != newVideoInfo.getState()) {
						newVideoInfo.setPrePlayTime(-1);
						} else if (obj.has("preview")) {
						int prePlayTime = obj.getInt("preview");
						newVideoInfo.setPrePlayTime(prePlayTime);
					}

				}
			}

		} catch (Exception e) {
			Logger.printException(TAG, e);
		}
		return normalizeVideoInfo(newVideoInfo);

	}

	/**
	 * Hands the proxy's task report to the opened player: its M3U8 goes in as player option 0
	 * (the players open by url only). It returns silently when the player, the proxy or the
	 * report is missing.
	 */
	private void playFromProxy(int taskID)
	{
		if (null == player || downloadProxy == null) {
			return;
		}
		TimecostReport report = downloadProxy.getTaskDetail(taskID);
		if (null == report) {
			return;
		}

		if (MediaPlayerManager.this.player != null) {
			player.setOption(0, report.getM3U8());
		} else {
			Logger.printTag("MediaPlayerManager.java",1569,Logger.LEVEL_WARN,TAG,"mMediaPlayer is NULL");
		}

	}

		// Reopens the current URL and backup URLs on a new player of type defIndex at startTime
		// ms; the player switch paths use it. It moves to PREPARING first. An InternException
		// stops the download task and reports its own code; any other failure also reads the proxy
		// error code and reports 102.
		private void openPlayerWithPosition(int defIndex, int startTime) {
			try {
				// onPrepared applies a pending seek only when this value is 2, the self player.
				mLastPosition = defIndex;
				playerState = PlayerMgrState.STATE_PREPARING;
				createPlayer(defIndex);

				// 离线播放类型为1，其余按在线处理
				player.openPlayerByUrl(
						currentUrl,
						playUrls,
						((playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE) ? 1
								: 2), retryCount, startTime, endPosition,
						playerVideoInfo.isOnlyAudio());

				return;
			} catch (InternException e) {
				Logger.printException(TAG, e);
				Logger.printTag("MediaPlayerManager.java", 0,
						Logger.LEVEL_ERROR, TAG, "openPlayerWithPosition,open error: " + e.toString());
				if (playId > 0 && downloadProxy != null) {
					Logger.printTag("MediaPlayerManager.java", 0,
							Logger.LEVEL_DEBUG, TAG, "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
					downloadProxy.pauseTask(playId);
					downloadProxy.setStatsReporter((ProxyStats) null);
				}

				// 沟通onError时，区分InternException 和 普通 Exception
				notifyError(123, e.getErrorCode(), 0, 0, "", null);
				return;
			} catch (Exception e) {
				Logger.printException(TAG, e);
				Logger.printTag("MediaPlayerManager.java",0,
						Logger.LEVEL_ERROR, TAG, "openPlayerWithPosition,open error: " + e.toString());
				// 这个时候获取提示信息
				int tproxyErrCode = 0;
				if (playId > 0 && downloadProxy != null) {
					Logger.printTag("MediaPlayerManager.java",0,
							Logger.LEVEL_DEBUG, TAG, "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
					tproxyErrCode = downloadProxy.getErrorCode(playId);
					downloadProxy.pauseTask(playId);
					downloadProxy.setStatsReporter((ProxyStats) null);
				}
				notifyError(123, 102, tproxyErrCode, 0, "", null);
			
			}
			return;
			
		}
    VideoAdItem currentMidAd;
    // Clip info that openLocalVideoByOnline uses for format 7.
    VideoInfo2 clipInfo;
    private int managerId;
    private boolean needCapture;
    // Stream format that handleSelfPlayerError checks against what the system player supports;
    // openLocalVideoByOnline also uses it.
    int videoFormat;
    // Definition key passed with ad loads, live requests and the proxy task.
    String definition;
    boolean clipReportSkipped;
    private long currentPosition;
    boolean clipReportDone;
    // Set once a finished local download has been reopened online, so handleSelfPlayerError does
    // not do it twice.
    private boolean isSwitchedToOnline;
    // Custom player timeout and retry count. createPlayer uses them only when playTimeout > 0 and
    // retryTimes >= 0, and the config values otherwise.
    private int playTimeout;
    private int retryTimes;
    // Mute setting applied to every player createPlayer builds, so it survives player switches.
    private boolean isOutputMute;
    boolean isSwitchedToAac;
    // Type of the last player built; continueLastPlay reuses it.
    private int playerType;
    // Live permission check in handleSelfPlayerError: the allowed seconds, the start time in ms,
    // and whether the check is still armed.
    private long permissionTimeout;
    private long permissionStartTime;
    private boolean needPermissionCheck;
    private SparseArray<String> playerNameMap;

    // Recovers from self player errors (the 2000 to 2042 codes). It is ignored in IDLE,
    // STOPPED_CAN_CONTINUE and COMPLETE. Live error 2007 reopens the same video with
    // isSwitchedToAac set, and a paid VOD preview ends with a permission timeout. Otherwise it
    // tries an online reopen of a finished download, waits for a running pre-roll ad, switches
    // once to the system player, and finally reports an error. Proxy errors use model 102 with the
    // proxy code, player errors 122 with msg.what.
    private synchronized void handleSelfPlayerError(Message message) {
        PlayerMgrState curState = playerState;
        PlayerMgrState idleState = PlayerMgrState.STATE_IDLE;
        int proxyErrCode = 0;
        if (curState != idleState && playerState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE
                && playerState != PlayerMgrState.STATE_COMPLETE) {
            if (player == null) {
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG,
                        "handleSelfPlayerError, mediaplayer is null,: " + playerState);
                return;
            }
            if (pauseAd != null) {
                pauseAd.close();
            }
            // Live error 2007: the current request values are copied out, stop(true) ends the
            // session through reset, and openMediaPlayer reopens from the IDLE state at the
            // error's position.
            if (playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE && message.what == 2007) {
                if (eventListener != null) {
                    eventListener.notifyInfo(this, 27, null);
                }
                long position = message.arg1;
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                        "switchToAac, position: " + position);
                Context ctx = this.context;
                TVK_UserInfo user = userInfo;
                TVK_PlayerVideoInfo videoInfo = playerVideoInfo;
                long endPos = endPosition;
                String defn = definition;
                stop(true);
                isSwitchedToAac = true;
                openMediaPlayer(ctx, user, videoInfo, defn, position, endPos);
                return;
            }
            // For live video with codes other than 2012, this only raises a permission timeout
            // once the allowed seconds have passed and records the error code; handling then
            // continues below.
            if (playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE && message.what != 2012) {
                if ((System.currentTimeMillis() - permissionStartTime) / 1000L > permissionTimeout && needPermissionCheck) {
                    needPermissionCheck = false;
                    if (eventListener != null) {
                        eventListener.notifyPermissionTimeout(this);
                    }
                }
                reporter.setErrorCode(player.getLastErrorCode());
            } else if (playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_ONLINE_VOD && message.what != 2012 && netVideoInfo != null
                    && 2 != netVideoInfo.getState()) {
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                        "handleSelfPlayerError(), vod handlePermissionTimeout");
                onPermissionTimeout(null);
                return;
            }
            if (downloadProxy != null) {
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                        "player error, playDWID: " + playId + ",isLocalVideo: " + downloadProxy.isCompleted(playId)
                        + ", network: " + SystemInfo.getNetworkType(this.context) + ", isWitched: " + isSwitchedToOnline);
            }
            if (downloadProxy != null && downloadProxy.isCompleted(playId) && SystemInfo.isNetworkConnected(this.context)
                    && 1 == SystemInfo.getNetworkType(this.context) && !isSwitchedToOnline) {
                if (qualityReport != null) {
                    qualityReport.setErrCode(9999);
                }
                if (eventListener != null) {
                    eventListener.notifyInfo(this, 21, null);
                }
                openLocalVideoByOnline(playerType, message.arg1);
            } else if (preAdState != VideoAdState.AD_STATE_NONE && preAdState != VideoAdState.AD_STATE_DONE) {
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                        "self player error, ad is playing, so wait");
                playerState = PlayerMgrState.STATE_CGIED;
            } else if (MediaPlayerConfig.PlayerConfig.is_allow_self_2_system && !hasSwitchedToSystem
                    && PlayerInfo.isSupportFormat(1, videoFormat)) {
                // With limitSelfPlayerRetry set, these codes raise a counter kept in PlayerPrefs
                // across sessions while it is at most use_self_max_retry. Example: a stored 1 with
                // a maximum of 3 stores 2; unparseable text counts as 0.
                if (PlayerInfo.limitSelfPlayerRetry && message != null && (2000 == message.what || 2013 == message.what
                        || 2005 == message.what || 2006 == message.what || 2007 == message.what)) {
                    int retryCount = MediaUtils.parseInt(PlayerPrefs.getGenConfig(AppConfig.getContext(),
                            "self_player_retry_times"), 0);
                    Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                            "switch self to system, retry time " + retryCount);
                    if (retryCount <= MediaPlayerConfig.PlayerConfig.use_self_max_retry) {
                        PlayerPrefs.saveGenConfig(AppConfig.getContext(),
                                "self_player_retry_times", String.valueOf(retryCount + 1));
                    }
                }
                hasSwitchedToSystem = true;
                lastState = playerState;
                basePlayerState = message != null && message.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal()
                        ? IPlayerBase.PlayerState.values()[message.arg2] : IPlayerBase.PlayerState.IDLE;
                // The switch resumes at currentPosition when it is positive, and at the original
                // start position otherwise.
                long startPos = startPosition;
                if (currentPosition > 0L) {
                    startPos = currentPosition;
                }
                if (eventListener != null) {
                    eventListener.notifyInfo(this, 21, null);
                }
                if (eventListener != null) {
                    eventListener.notifyInfo(this, 29, "self player switch to sys player, err code =" + message.what);
                }
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                        "Try to switchPlayer. Player: PLAYER_DESC_ID_ANDROIDPLAYER | startPos:" + startPos);
                openPlayerWithPosition(1, (int) startPos);
            } else {
                if (playId > 0 && downloadProxy != null) {
                    Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(playId));
                    proxyErrCode = downloadProxy.getErrorCode(playId);
                    downloadProxy.pauseTask(playId);
                    downloadProxy.setStatsReporter(null);
                }
                // PlayerInfo.isProxyError decides whether the model code blames the download proxy
                // or the player.
                if (PlayerInfo.isProxyError(proxyErrCode)) {
                    notifyError(102, proxyErrCode, proxyErrCode, message.arg1, "", null);
                } else {
                    notifyError(122, message.what, proxyErrCode, message.arg1, "", null);
                }
            }
            return;
        }
        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG,
                "handleSelfPlayerError, state error: " + playerState);
    }

    // Opens the live stream from live program info and is accepted only in CGIED. It parses the
    // attached play info for definitions and pay type, then checks the result: error type 10001
    // reports its own code under model 104, any other error 103 under 123, and an empty URL 107.
    // Otherwise it moves to PREPARING, always starts at 0 and opens the player in live mode 1 with
    // the backup URLs.
    void playLiveVideoWithCGIRet(LiveProgInfo progInfo) {
        if (PlayerMgrState.STATE_CGIED != playerState) {
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                    "PlayLiveVideoWithCGIRet, mMgrState: " + playerState);
            return;
        }
        try {
            netVideoInfo = parseVideoInfo(progInfo.getVinfoXml());
            if (reporter != null && progInfo != null) {
                reporter.setLiveProgInfo(progInfo);
            }
            if (eventListener != null) {
                String supportDefString = "";
                if (netVideoInfo != null && netVideoInfo.getDefinitionList() != null) {
                    Iterator it = netVideoInfo.getDefinitionList().iterator();
                    while (it.hasNext()) {
                        supportDefString = supportDefString + ((TVK_NetVideoInfo.DefnInfo) it.next()).getmDefn();
                        supportDefString = supportDefString + ",";
                    }
                    Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                            "PlayLiveVideoWithCGIRet, curDef: " + netVideoInfo.getCurDefinition().getmDefn() + " list: " + supportDefString);
                }
                eventListener.notifyNetVideoInfo(this, netVideoInfo);
            }
            if (netVideoInfo != null && qualityReport != null) {
                // Pay type: needs pay but not paid gives 1, paid and needs pay gives 2, anything
                // else 0.
                int pay = netVideoInfo.isPay() ? 1 : 0;
                int needPay = netVideoInfo.isNeedPay() ? 1 : 0;
                if (pay == 0 && 1 == needPay) {
                    qualityReport.setPayType(1);
                } else if (1 == pay && 1 == needPay) {
                    qualityReport.setPayType(2);
                } else {
                    qualityReport.setPayType(0);
                }
            }
        } catch (Exception ex) {
            Logger.printException(TAG, ex);
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                    "PlayLiveVideoWithCGIRet, parse vod cgi " + ex.getMessage());
        }
        if (progInfo == null) {
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG, "PlayLiveVideoWithCGIRet, param is null");
            notifyError(123, 100, 0, 0, "", null);
            return;
        }
        if (progInfo.getErrCode() != 0) {
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG,
                    "PlayLiveVideoWithCGIRet, return err:" + progInfo.getErrCode());
            int model;
            int errCode;
            if (progInfo.getErrType() == 10001) {
                model = 104;
                errCode = progInfo.getErrCode();
            } else {
                model = 123;
                errCode = 103;
            }
            notifyError(model, errCode, 0, 0, "", null);
            return;
        }
        playerState = PlayerMgrState.STATE_PREPARING;
        String tmpUrl = progInfo.getPlayUrl();
        // Common query parameters are added only when the user has no upc value.
        if (TextUtils.isEmpty(userInfo.getUpc())) {
            tmpUrl = HttpUrlHelper.appendCommonParams(tmpUrl);
        }
        String[] backupUrls = progInfo.getBackupUrls();
        currentUrl = tmpUrl;
        capturePath = currentUrl;
        playUrls = backupUrls;
        if (TextUtils.isEmpty(tmpUrl)) {
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG, "PlayLiveVideoWithCGIRet, url is null");
            notifyError(123, 107, 0, 0, "", null);
            return;
        }
        cgiTimestamp = progInfo.getServerTime();
        int curErrCode;
        try {
            int newPlayerId = choosePlayer();
            qualityReport.setPlayerType(newPlayerId);
            reporter.onFirstLoadStart();
            int progId = MediaUtils.parseInt(reporter.getProgId(), 0);
            // The clip download step is reported once per session unless it is already done or
            // skipped.
            if (!clipReportDone && !clipReportSkipped) {
                reporter.onClipDownloadFinish(0, progId);
            }
            qualityReport.setCdnId(progInfo.getCdnType());
            reporter.setVideoType(progInfo.getCdnType());
            // A localhost URL marks p2p use and drops the backup URLs.
            if (MediaUtils.isLocalhostUrl(tmpUrl)) {
                reporter.setUseP2p(1);
                playUrls = null;
            } else {
                reporter.setUseP2p(0);
            }
            startPosition = 0L;
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                    "playLiveVideoWithCGIRet, Open PlayerCore finally... url=" + tmpUrl + " | format=" + getErrorName(formatMap, videoFormat)
                    + " | startPos=" + startPosition);
            createPlayer(newPlayerId);
            player.openPlayerByUrl(currentUrl, playUrls, 1, PlayerInfo.getVideoFormat(this.context, playerVideoInfo, definition), startPosition, endPosition,
                    playerVideoInfo.isOnlyAudio());
            startStatTimer();
            return;
        } catch (InternException ex) {
            Logger.printException(TAG, ex);
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG,
                    "PlayLiveVideoWithCGIRet error: " + ex.getErrorMessage());
            curErrCode = ex.getErrorCode();
        } catch (Exception ex) {
            Logger.printException(TAG, ex);
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG,
                    "PlayLiveVideoWithCGIRet,open error: " + ex.toString());
            curErrCode = 102;
        }
        notifyError(123, curErrCode, 0, 0, "", null);
    }

    // Posts message 900008 with arg1 1 for true and 0 for false. The handler turns it into
    // playVideoAfterAd on the handler thread, after whatever it is processing now.
    private void sendFlagMessage(boolean start) {
        Message msg = handler.obtainMessage(msgPlayAfterAd);
        msg.arg1 = start ? 1 : 0;
        handler.sendMessage(msg);
    }

    // Chooses the next mid ad on the ivb timing. Unlike isNeedMidAd it also needs landscape
    // orientation, no pause ad being requested or playing, and a player that is not paused. It
    // uses get_ivb_ad_active_time, skips items without a position and keeps the item in the list.
    // The same adId as curMidAd returns false, so an ad is not requested twice in a row. Example:
    // active time 2 s and position 120000 match an item at 121500.
    private boolean isNeedRequestMidAd(long position) {
        if (PlayerInfo.midAdEnabled && midAdList != null && !midAdList.isEmpty() && midAdState != VideoAdState.AD_STATE_CGIING
                && midAdState != VideoAdState.AD_STATE_PREPARING && midAdState != VideoAdState.AD_STATE_PREPARED
                && midAdState != VideoAdState.AD_STATE_PLAYING && playerState == PlayerMgrState.STATE_RUNNING
                && pauseAdState != VideoAdState.AD_STATE_CGIING && pauseAdState != VideoAdState.AD_STATE_PLAYING
                && (player == null || !player.isPaused())) {
            // mid ads are only requested in landscape
            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return false;
            }
            MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(playerVideoInfo.getCid());
            for (VideoAdItem item : midAdList) {
                long midPlayPosition = item.playPosition;
                if (midPlayPosition > 0L && position + config.get_ivb_ad_active_time * 1000 >= midPlayPosition
                        && position - config.get_ivb_ad_active_time * 1000 <= midPlayPosition) {
                    if (curMidAd != null && item.adId == curMidAd.adId) {
                        return false;
                    }
                    curMidAd = item;
                    Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                            "isNeedRequestMidAd ,mCurPosition = " + position + ", midPlayPosition: " + midPlayPosition + ", type: " + item.adType);
                    return true;
                }
            }
        }
        return false;
    }

    // Builds the player for playerType (1 system, anything else self) on the manager's handler and
    // view, then sets its options: 2 the timeout in ms, 3 the retry count, 1 the user uin, and 6
    // set to 1 for anything but online VOD. A self player that fails to build throws
    // InternException 106. Example: with no custom timeout and max_play_timeout 30, option 2
    // becomes 30000.
    private void createPlayer(int playerType) {
        this.playerType = playerType;
        if (1 == playerType) {
            player = PlayerFactory.createPlayer(context, handler, videoView);
        } else {
            try {
                player = PlayerFactory.createSelfPlayer(context, handler, videoView);
            } catch (Exception ex) {
                throw new InternException(106, ex.toString());
            }
            // Capture (the image capture on the self player's native decoder) is wanted only on
            // the self player.
            if (playerVideoInfo.isScreenShotPage() || needCapture) {
                needCapture = true;
            }
        }
        IPlayerBase target;
        int retryCount;
        if (playTimeout > 0 && this.retryTimes >= 0) {
            player.setOption(2, String.valueOf(playTimeout));
            target = player;
            retryCount = this.retryTimes;
        } else {
            player.setOption(2, String.valueOf(MediaPlayerConfig.PlayerConfig.max_play_timeout * 1000));
            target = player;
            retryCount = MediaPlayerConfig.PlayerConfig.max_retry_times;
        }
        target.setOption(3, String.valueOf(retryCount));
        player.setOption(1, userInfo.getUin());
        // Loopback is on for looping live programs and when the app asked for it through
        // setLoopback.
        if (isLoopPlay || isLoopback) {
            player.setLoopback(true);
        }
        if (isOutputMute) {
            player.setOutputMute(isOutputMute);
        }
        if (TVK_PlayerVideoInfo.PLAYER_TYPE_ONLINE_VOD != playerVideoInfo.getPlayType()) {
            player.setOption(6, String.valueOf(1));
        }
        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                "To create: " + getErrorName(playerNameMap, playerType));
    }

    // Replaces playback of a downloaded file by its online copy, starting at startPos ms. Format 6
    // asks the proxy for the task's online paths; format 7 needs clipInfo and uses its online clip
    // XML. Any other format fails with 100 and an empty URL with 107. Open failures stop the task
    // and report the InternException code or 102.
    private void openLocalVideoByOnline(int playerType, int startPos) {
        int proxyErrCode;
        int curErrCode;
        try {
            isSwitchedToOnline = true;
            this.playerType = playerType;
            playerState = PlayerMgrState.STATE_PREPARING;
            createPlayer(playerType);
            String url;
            String originalUrl;
            if (6 == videoFormat && downloadProxy != null) {
                url = downloadProxy.getFilePath(playId, true);
                originalUrl = downloadProxy.getPlayUrl(playId, true);
            } else {
                if (7 != videoFormat || clipInfo == null) {
                    Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG,
                            "openLocalVideoByOnline, fmt error: " + videoFormat);
                    int stopErrCode;
                    if (playId > 0 && downloadProxy != null) {
                        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(playId));
                        stopErrCode = downloadProxy.getErrorCode(playId);
                        downloadProxy.pauseTask(playId);
                        downloadProxy.setStatsReporter(null);
                    } else {
                        stopErrCode = 0;
                    }
                    notifyError(123, 100, stopErrCode, 0, "", null);
                    return;
                }
                url = clipInfo.getPlayClipXmlOnline();
                originalUrl = "";
            }
            if (TextUtils.isEmpty(url)) {
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG,
                        "openLocalVideoByOnline, build url is null");
                int stopErrCode;
                if (playId > 0 && downloadProxy != null) {
                    Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(playId));
                    stopErrCode = downloadProxy.getErrorCode(playId);
                    downloadProxy.pauseTask(playId);
                    downloadProxy.setStatsReporter(null);
                } else {
                    stopErrCode = 0;
                }
                notifyError(123, 107, stopErrCode, 0, "", null);
                return;
            }
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, TAG,
                    "openLocalVideoByOnline, mLastUrl: " + url);
            currentUrl = url;
            if (TextUtils.isEmpty(originalUrl)) {
                capturePath = currentUrl;
            } else {
                capturePath = originalUrl;
            }
            player.openPlayerByUrl(currentUrl, playUrls, playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE ? 1 : 2, videoFormat, startPos, endPosition,
                    playerVideoInfo.isOnlyAudio());
            return;
        } catch (InternException ex) {
            Logger.printException(TAG, ex);
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG,
                    "openLocalVideoByOnline error: " + ex.getErrorMessage());
            if (playId > 0) {
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(playId));
                proxyErrCode = downloadProxy.getErrorCode(playId);
                downloadProxy.pauseTask(playId);
                downloadProxy.setStatsReporter(null);
            } else {
                proxyErrCode = 0;
            }
            curErrCode = ex.getErrorCode();
        } catch (Exception ex) {
            Logger.printException(TAG, ex);
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG,
                    "openLocalVideoByOnline,open error: " + ex.toString());
            if (playId > 0) {
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG,
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", Integer.valueOf(playId));
                proxyErrCode = downloadProxy.getErrorCode(playId);
                downloadProxy.pauseTask(playId);
                downloadProxy.setStatsReporter(null);
            } else {
                proxyErrCode = 0;
            }
            curErrCode = 102;
        }
        notifyError(123, curErrCode, proxyErrCode, 0, "", null);
    }

	private int MSG_LOAD_MID_AD;
	private int MSG_PLAY_AFTER_AD;

	int streamFormat;
	ProxyStats downloadCallback;
	int liveRequestId;

	int adTotalCount;
	int adCurrentIndex;

	VideoMidAd adController;
	VideoPostrollAd adPlayer;

	class MessageInfo
	{
		int what;
		int arg1;
		int arg2;
		int arg3;
		String detail;
		Object obj;
	}

	// Ends playback when the viewing permission or preview runs out. It is ignored in IDLE,
	// STOPPED_CAN_CONTINUE and COMPLETE. Otherwise it moves to COMPLETE, stops the task, pause ad
	// and capture, reports the segment and end-of-play data, and drops the player. With no busy
	// postroll ad it resets and tells the permission-timeout listeners, falling back to the
	// completion listeners; with one it prepares or resumes the postroll ad instead.
	private void onPermissionTimeout(Message msg)
	{
        if(this.playerState == PlayerMgrState.STATE_IDLE || this.playerState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE || this.playerState == PlayerMgrState.STATE_COMPLETE)
        {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", (new StringBuilder()).append("IPlayerBase.PLAYER_BASE_PERMISSION_TIMEOUT, state error: ").append(this.playerState).toString());
        } else
        {
            this.playerState = PlayerMgrState.STATE_COMPLETE;
            if(this.playId > 0 && this.downloadProxy != null)
            {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", new Object[] {
                    Integer.valueOf(this.playId)
                });
                this.downloadProxy.pauseTask(this.playId);
                this.downloadProxy.setStatsReporter(null);
                this.playId = 0;
            }
            if(this.adMonitor != null)
                this.adMonitor.close();
            if(this.captureHelper != null)
                this.captureHelper.stopCapture();
            if(this.player != null)
            {
                this.qualityReport.setBufferPercent(this.player.getBufferPercent());
                this.qualityReport.setVideoSize(this.player.getVideoWidth(), this.player.getVideoHeight());
                this.qualityReport.setPlayerType(this.player.getPlayerType());
                this.qualityReport.setBufferingPosition((int) this.player.getCurrentPosition());
            }
            this.player = null;
            long now = System.currentTimeMillis();
            if(this.needReport)
            {
                this.statInfo.setLastCode(4);
                this.statInfo.setLoadTime(now);
                this.qualityReport.reportPlaybackStats(this.context, this.statInfo, reportSource);
            }
            reportPlayerInfo();
            resetStatus();
            if(this.adPlayer != null)
                this.adPlayer.closeAd();
            // notifyPermissionTimeout returns false when nobody handled it, and completion is then
            // sent in its place.
            if(this.adPlayer == null || !this.adPlayer.isAdBusy())
            {
                reset();
                if(this.eventListener != null && !this.eventListener.notifyPermissionTimeout(this))
                    this.eventListener.notifyCompletion(this);
            } else
            if(VideoAdState.AD_STATE_PREPARED != this.postrollAdState)
            {
                // A postroll ad still loading is prepared now; a ready one (the else branch) is
                // resumed and announced with its duration.
                this.postrollAdState = VideoAdState.AD_STATE_PREPARING;
                if(this.eventListener != null)
                    this.eventListener.notifyPostrollAdPreparing(this);
                this.adPlayer.prepareAd();
            } else
            {
                this.adPlayer.resumeAd();
                this.postrollAdState = VideoAdState.AD_STATE_PLAYING;
                if(this.eventListener != null)
                    this.eventListener.notifyPostrollAdPrepared(this, this.adPlayer.getAdDuration());
            }
        }
        return;
    }

	// Handles a failed live request (message 900007), and only in CGIING. Module 10001 reports the
	// server's return code under model 104 and passes the parsed response along as extra4. Other
	// failures report 103 under model 123.
	static void onGetLiveInfoFailed(MediaPlayerManager manager, LiveProgInfo info) {
		if (manager.playerState != PlayerMgrState.STATE_CGIING) {
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
					"onGetLiveInfoFailed, state error: " + manager.playerState);
			return;
		}
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
				"onGetLiveInfoFailed, get live info failed, module: " + info.getErrModule() + ", retCode: "
						+ info.getRetCode());
		manager.reporter.markGetUrlEnd();
		manager.qualityReport.setRequestTimes(0, 0, 0, 0, 0, 0);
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
			try {
				netInfo = manager.parseNetVideoInfo(info.getCgiResponse());
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"onGetLiveInfoFailed, cgi Error: ");
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"onGetLiveInfoFailed, parse live cgi exception!" + e.getMessage());
			}
		} else {
			model = 123;
			what = 103;
			netInfo = null;
		}
		manager.notifyError(model, what, 0, 0, "", netInfo);
	}

	// Handles player prepared (message 2), only from PREPARING. It records size, duration and
	// logo, and applies a seek made before preparing. After a player switch it restores the
	// earlier state: it starts again if the player was running and not paused, and stays prepared
	// otherwise. On a first prepare it reports the view and tells listeners the video is prepared,
	// unless an ad is in progress or the surface is missing. It ends by passing the proxy task
	// report to the player.
	private synchronized void onPrepared(Message msg) {

		if (this.playerState != PlayerMgrState.STATE_PREPARING) {
			Logger.log("MediaPlayerManager.java",0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
					"onPrepared, state error: " + playerState);
			return;
		}
		this.continueFlag = false;
		this.playerState = PlayerMgrState.STATE_PREPARED;
		// Duration in whole seconds for the reporter. Example: 125400 ms gives 125.
		int bufferType = (int) (getDuration() / 1000L);
		this.reporter.setBufferType(bufferType);
		if (player != null) {
			videoWidth = player.getVideoWidth();
			videoHeight = player.getVideoHeight();
			if ((videoHeight > 0) && (videoWidth > 0)) {
				reCalculateLogPosition();
			}
		}
		if ((cachedDuration == 0) && (player != null)) {
			cachedDuration = player.getDuration();
		}
		// seekPosition >= 0 means seekTo ran before the player was ready. It is applied once and
		// cleared to -1.
		if ((seekPosition >= 0) && (2 == mLastPosition)) {
			Logger.log("MediaPlayerManager.java",0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
					"onPrepared, seekWhenPrepared = " + seekPosition);
			try {
				player.seekTo(seekPosition, 2);
			} catch (Exception e) {
				Logger.log("MediaPlayerManager.java",0, Logger.LEVEL_WARN, "MediaPlayerMgr",
						"onPrepared, seekTo : "+ e.toString());
			}
			seekPosition = -1;
		}

		if (hasSwitchedToSystem) {
			if (this.eventListener != null) {
				this.eventListener.notifyInfo(this, 22, null);
			}
			if (this.lastState == PlayerMgrState.STATE_RUNNING) {
				if ((this.basePlayerState == IPlayerBase.PlayerState.PAUSED)
						|| (this.basePlayerState == IPlayerBase.PlayerState.PAUSED_SEEKING)) {
					Logger.log("MediaPlayerManager.java",0, Logger.LEVEL_DEBUG,
							"MediaPlayerMgr",
							"switch onPrepared, last state is pause");
					this.playerState = PlayerMgrState.STATE_PREPARED;
				} else {
					try {
						Logger.log("MediaPlayerManager.java",0, Logger.LEVEL_DEBUG,"MediaPlayerMgr",
								"switch onPrepared, last state is running");
						if (this.player != null) {
							Logger.log("MediaPlayerManager.java",0, Logger.LEVEL_DEBUG,"MediaPlayerMgr",
									"PLAYER_PREPARED, switchpalyer, start auto");
							this.playerState = PlayerMgrState.STATE_RUNNING;
							this.player.start();
						} else {
							Logger.log("MediaPlayerManager.java",0, Logger.LEVEL_ERROR,"MediaPlayerMgr",
									"PLAYER_PREPARED, switchpalyer, pointer is null");
						}
					} catch (Exception e) {
						Logger.log("MediaPlayerManager.java",0, Logger.LEVEL_WARN,"MediaPlayerMgr",
								"StartVideo, Exception happened: "+ e.toString());
						Logger.printException("MediaPlayerMgr", e);
					}
				}
				return;
			} else {
				if (this.lastState == PlayerMgrState.STATE_PREPARED) {
					Logger.log("MediaPlayerManager.java",0, Logger.LEVEL_DEBUG,
							"MediaPlayerMgr",
							"switch onPrepared, last state is prepared");
					return;
				} else {
					if (this.lastState == PlayerMgrState.STATE_PREPARING) {
						Logger.log("MediaPlayerManager.java",0, Logger.LEVEL_DEBUG,
								"MediaPlayerMgr",
								"switch onPrepared, last state is preparing");
						this.qualityReport
								.setStartTime(this.adPlayStartTime);
						int totalDuration = (int) getDuration();
						this.qualityReport.setVideoDuration(totalDuration);
						// bufferComplete marks a resumed open (continueLastPlay); resumed and
						// replayed sessions skip the view report.
						if (!bufferComplete) {
							this.reporter.onLoadingFinished();
						}
						if ((!bufferComplete) && (!isReplay)) {
							this.qualityReport.onPlayStarted(this.startPosition, this.context);
							this.reporter.onPrepared(0, 0, 0, 0, "");
							Logger.log("MediaPlayerManager.java",0, Logger.LEVEL_ERROR,
									"播放量上报",
									"正片缓冲就绪上报播放量");
							this.qualityReport.reportVV(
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
								// Without a surface the prepared notice is postponed, and
								// isSwitchingDefinition makes onSurfaceCreated send it later.
								if ((this.videoView != null)
										&& (!this.videoView
												.isSurfaceReady())) {
									this.isSwitchingDefinition = true;
									Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN,
											"MediaPlayerMgr",
											"PLAYER_PREPARED, switch player, surface not ready:, wait surface create");
								} else {
									this.eventListener
											.notifyVideoPrepared(this);
								}
							}
						} else {
							Logger.log("MediaPlayerManager.java",0, Logger.LEVEL_DEBUG,
											"MediaPlayerMgr",
											"PLAYER_PREPARED, ad is playing, so wait");
						}
					} else {
						return;
					}
				}
			}
		} else {
			this.qualityReport.setStartTime(this.adPlayStartTime);
			int totalDuration = (int) getDuration();
			this.qualityReport.setVideoDuration(totalDuration);
			if (!bufferComplete) {
				this.reporter.onLoadingFinished();
			}
			if ((!bufferComplete) && (!isReplay)) {
				this.qualityReport.onPlayStarted(this.startPosition, this.context);
				this.reporter.onPrepared(0, 0, 0, 0, "");
				Logger.log("MediaPlayerManager.java",0, Logger.LEVEL_ERROR, "播放量上报",
						"正片缓冲就绪上报播放量");
				this.qualityReport.reportVV(this.context, this.currentUrl, 0, 10,
						this.adTotalCount, this.adErrorCount,
						reportSource, this.adType,
						this.playerVideoInfo.getExtraParamsMap());
				this.adTotalCount = 1;
			}

			if ((this.preAdState == VideoAdState.AD_STATE_NONE)
					|| (this.preAdState == VideoAdState.AD_STATE_DONE)) {
				// A first prepare always notifies; a resumed one waits while a pause or mid ad is
				// playing.
				if ((!this.bufferComplete)
						|| ((this.pauseAdState != VideoAdState.AD_STATE_PLAYING)
								&& (this.midAdState != VideoAdState.AD_STATE_PLAYING))) {
					if (this.eventListener != null) {
						if ((this.videoView != null)
								&& (!this.videoView.isSurfaceReady())) {
							this.isSwitchingDefinition = true;
							Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN,
									"MediaPlayerMgr",
									"PLAYER_PREPARED, surface have not create, wait surface create");
						} else {
							this.eventListener.notifyVideoPrepared(this);
						}
					}
				} else {
					Logger.log(
									"MediaPlayerManager.java",0, Logger.LEVEL_DEBUG,
									"MediaPlayerMgr",
									"PLAYER_PREPARED, mid ad is playing, so wait, midad state: " + this.midAdState, new Object[0]);
				}
			} else {
				Logger.log("MediaPlayerManager.java",0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
								"PLAYER_PREPARED, pre ad is playing, so wait, state: " + this.preAdState, new Object[0]);
			}
		}
		int playID = this.playId;
		playFromProxy(playID);
	}

	// Handles the end of playback (message 0, or a failure near the preview end). It is ignored in
	// IDLE, STOPPED_CAN_CONTINUE and COMPLETE. Teardown matches onPermissionTimeout, plus the
	// reporter's stop and cancelling an idle postroll ad. With no busy postroll ad it resets and
	// notifies: live video with a server timestamp and paid VOD previews get a permission timeout,
	// and VOD falls back to completion. Everything else gets completion. A busy postroll ad is
	// prepared or resumed instead.
	private void onPlayComplete(Message msg)
	{
        if(this.playerState == PlayerMgrState.STATE_IDLE || this.playerState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE || this.playerState == PlayerMgrState.STATE_COMPLETE)
        {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", (new StringBuilder()).append("IPlayerBase.PLAYER_COMPLETE, state error: ").append(this.playerState).toString());
        } else
        {
            this.playerState = PlayerMgrState.STATE_COMPLETE;
            if(this.playId > 0 && this.downloadProxy != null)
            {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", new Object[] {
                    Integer.valueOf(this.playId)
                });
                this.downloadProxy.pauseTask(this.playId);
                this.downloadProxy.setStatsReporter(null);
                this.playId = 0;
            }
            if(this.adMonitor != null)
                this.adMonitor.close();
            if(this.captureHelper != null)
                this.captureHelper.stopCapture();
            if(this.player != null)
            {
                this.qualityReport.setBufferPercent(this.player.getBufferPercent());
                this.qualityReport.setVideoSize(this.player.getVideoWidth(), this.player.getVideoHeight());
                this.qualityReport.setPlayerType(this.player.getPlayerType());
                this.qualityReport.setBufferingPosition((int) this.player.getCurrentPosition());
            }
            this.player = null;
            long now = System.currentTimeMillis();
            if(this.needReport)
            {
                this.statInfo.setLastCode(4);
                this.statInfo.setLoadTime(now);
                this.qualityReport.reportPlaybackStats(this.context, this.statInfo, reportSource);
            }
            if(this.reporter != null)
                this.reporter.onStop();
            reportPlayerInfo();
            resetStatus();
            if(this.adPlayer != null)
                this.adPlayer.closeAd();
            if(this.adPlayer == null || !this.adPlayer.isAdBusy())
            {
                if(this.adPlayer != null)
                    this.adPlayer.cancelAd();
                reset();
                // cgiTimestamp and isLoopPlay are cleared so the permission timeout is raised only
                // once.
                if(this.cgiTimestamp != 0L && this.playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE)
                {
                    if(this.eventListener != null)
                    {
                        this.cgiTimestamp = 0L;
                        this.isLoopPlay = false;
                        this.eventListener.notifyPermissionTimeout(this);
                        return;
                    }
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "In Play limited!mOnPermissionTimeoutListener is null!", new Object[] {
                        Integer.valueOf(this.playId)
                    });
                    if(this.eventListener == null)
                        return;
                } else
                if(this.netVideoInfo != null && 2 != this.netVideoInfo.getState() && this.playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_ONLINE_VOD)
                {
                    if(this.eventListener == null)
                        return;
                    this.cgiTimestamp = 0L;
                    this.isLoopPlay = false;
                    if(this.eventListener.notifyPermissionTimeout(this))
                        return;
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "In Play limited!mOnPermissionTimeoutListener is null!", new Object[] {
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
                this.adPlayer.prepareAd();
            } else
            {
                this.adPlayer.resumeAd();
                this.postrollAdState = VideoAdState.AD_STATE_PLAYING;
                if(this.eventListener != null)
                    this.eventListener.notifyPostrollAdPrepared(this, this.adPlayer.getAdDuration());
            }
        }
        return;
    }

	// Sends the play-info request for the current video. Live (play type 1) goes to the live
	// requester and keeps its request id. Every other type gives the proxy info store the user's
	// cookie and identity, picks a download controller and starts a download task whose id becomes
	// playId. A failing startTask reports 105 and returns. Results arrive later through the
	// registered callbacks.
	static void dealVideoRequest(MediaPlayerManager manager) {
		manager.startTimeMillis = System.currentTimeMillis();
		int playType = manager.playerVideoInfo.getPlayType();
		boolean isHls = true;
		String s;
		// play type 1 is live, everything else goes through the download facade
		if (1 == playType) {
			manager.liveRequester = LivePlayerFactory.getInstance();
			manager.liveRequester.setOnLiveInfoListener(manager.liveCallback);
			manager.streamFormat = PlayerInfo.getLiveFormat(manager.context, manager.playerVideoInfo);
			// Only stream format 2 is requested as HLS.
			if (2 != manager.streamFormat) {
				isHls = false;
			}
			manager.reporter.markGetUrlStart();
			manager.liveRequestId = manager.liveRequester.getLiveInfo(manager.userInfo,
					manager.playerVideoInfo.getVid(), manager.definition, isHls,
					PlayerInfo.getLiveStreamType(manager.context, manager.isAudioOnly),
					manager.playerVideoInfo.getExtraParamsMap());
			manager.qualityReport.onGetVinfo();
			s = "Send out request... | vid=" + manager.playerVideoInfo.getVid() + " | def=" + manager.definition
					+ " | isHls=" + isHls + " playID = " + manager.liveRequestId;
		} else {
			ProxyRegistry.getInfoStore().setCookie(manager.userInfo.getLoginCookie());
			ProxyRegistry.getInfoStore().setOpenApi2(manager.userInfo.getOpenId(), manager.userInfo.getAccessToken(),
					manager.userInfo.getOauthConsumeKey(), manager.userInfo.getPf());
			ProxyRegistry.getInfoStore().setVip(manager.userInfo.isVip());
			ProxyRegistry.getInfoStore().dispatchEvent(101, 6);
			TVK_PlayerVideoInfo info = manager.playerVideoInfo;
			String def = manager.definition;
			// The proxy controller is used when config use_proxy is set, or when the task store
			// accepts the vid and definition; otherwise the default controller is used. Because ||
			// short-circuits, putValue runs only when use_proxy is false. The whole or-expression
			// is the condition of the ternary.
			manager.downloadProxy = MediaPlayerConfig.PlayerConfig.use_proxy || info != null
					&& !TextUtils.isEmpty(def) && ProxyRegistry.getTaskStore() != null
					&& ProxyRegistry.getTaskStore().putValue(info.getVid(), def)
					? ProxyRegistry.getProxyController() : ProxyRegistry.getDefaultController();
			if (manager.downloadProxy != null) {
				ProxyRegistry.getInfoStore().setCookie(manager.userInfo.getLoginCookie());
				manager.downloadProxy.init(manager.userInfo.getOpenId(), manager.userInfo.getAccessToken(),
						manager.userInfo.getOauthConsumeKey(), manager.userInfo.getPf());
			}
			int downloadType = PlayerInfo.getDownloadType(manager.context, manager.playerVideoInfo,
					manager.definition);
			manager.reporter.setDownloadType(downloadType);
			manager.reportDwInfo();
			try {
				manager.downloadProxy.setStatsReporter(manager.downloadCallback);
				manager.playId = manager.downloadProxy.startTask(downloadType, manager.playerVideoInfo.getCid(),
						manager.playerVideoInfo.getVid(), manager.definition, manager.playerVideoInfo.isNeedCharge(),
						manager.playerVideoInfo.isDrm(), manager.userInfo.getUpc(), 0,
						manager.playerVideoInfo.getExtraParamsMap());
			} catch (Exception e) {
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
						"dealVideoRequest, download start failed, " + e.toString());
				manager.notifyError(123, 105, 0, (int) manager.startPosition, "", null);
				return;
			}
			manager.qualityReport.setProxyVer(ProxyRegistry.getInfoStore().getCurrentVersion());
			// A replay does not count as a new request view.
			if (!manager.isReplay) {
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "播放量上报",
						"获取正片信息开始上报播放量");
				manager.qualityReport.reportVV(manager.context, null, 0, 6, manager.adCurrentIndex,
						manager.adErrorCount, manager.reportSource, manager.adType,
						manager.playerVideoInfo.getExtraParamsMap());
				manager.adCurrentIndex = 1;
			}
			manager.qualityReport.onGetVinfo();
			manager.reporter.markGetUrlStart();
			s = "Send out request... | vid=" + manager.playerVideoInfo.getVid() + " | def=" + manager.definition
					+ " | type=" + manager.getErrorName(manager.definitionNames, downloadType) + " playDWID = "
					+ manager.playId;
		}
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", s);
	} // 片头广告
    private com.tencent.qqlive.mediaplayer.videoad.VideoPreAd.VideoPreAdListener adListener;
    private int MSG_PLAYINFO_ERROR;
    int mediaFormat;

    Object adContext;


    /**
     * 按片尾广告当前所处阶段上报片尾广告事件
     */
    static void reportPostrollAdEvent(MediaPlayerManager manager, int playedTime) {
        switch (manager.postrollAdState) {
            case AD_STATE_CGIING:
                manager.adReport.setStep(AdReportParams.EXIT_WHILE_CGIING);
                manager.adReport.setErrorCode(0);
                break;
            case AD_STATE_PREPARING:
                manager.adReport.setStep(AdReportParams.EXIT_WHILE_PREPARING);
                manager.adReport.setErrorCode(0);
                manager.adReport.setCostTime((int) (System.currentTimeMillis() - manager.adPrepareStartTime));
                break;
            case AD_STATE_PREPARED:
                manager.adReport.setStep(AdReportParams.EXIT_WHILE_PREPARED);
                manager.adReport.setErrorCode(0);
                manager.adReport.setCostTime((int) (System.currentTimeMillis() - manager.adPreparedTime));
                break;
            case AD_STATE_PLAYING: {
                int time = playedTime == 0 ? (int) (System.currentTimeMillis() - manager.adPlayStartTime) : playedTime;
                manager.adReport.setStep(AdReportParams.EXIT_WHILE_PLAYING);
                manager.adHelper2.setPlayedTime(time);
                manager.adReport.setCostTime((int) (System.currentTimeMillis() - manager.adPlayStartTime));
                break;
            }
            default:
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        "\u540e\u8d34\u7247\u5e7f\u544a\u4e8b\u4ef6,\u5f53\u524d\u72b6\u6001=" + manager.postrollAdState);
                return;
        }
        manager.adReport.setResultCode(0);
        manager.qualityReport.reportAd(manager.context, manager.adReport, manager.reportSource);
    }

    /**
     * 初始化Handler线程
     */
    private void initHandler() {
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

        if (!PlayerInfo.adEnabled || (isReplay) || playerVideoInfo.isScreenShotPage()) {// 如果不需要广告，或者是replay，或者视频截图则
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Need not play ad");

            preAdState = VideoAdState.AD_STATE_NONE;

            if (eventListener != null) {
                eventListener.notifyVideoPreparing(this);
            }
            return;
        } else {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Need play ad");

        }

        qualityReport.setAdCall(1);

        reporter.setSkipReport(true);
        
        if (eventListener != null) {
            eventListener.notifyPreAdPreparing(this);
        }
        preAdBase = com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory.createPreAd(context, videoView, adContext);

        if (preAdBase != null) {
            try {
                preAdBase.setAdListener(preAdListener);
                preAdState = VideoAdState.AD_STATE_CGIING;
                adPrepareStartTime = System.currentTimeMillis();
                preAdBase.loadPreAd(playerVideoInfo, definition, userInfo);
                if (preAdBase != null) {
                    // The ad's remaining time is recorded as the load timeout for the report.
                    qualityReport.setLoadTimeout(preAdBase.getRemainingTime());
                }

                // 播放量上报
                adHelper2.setStep(AdReportParams.STEP_AD_REQUEST);
                qualityReport.reportAd(context, adHelper2, reportSource);

                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "播放量上报", "获取广告信息开始上报播放量");
                qualityReport.reportVV(context, null, 0, 5, adCurrentIndex, adErrorCount, reportSource,
                        adType, playerVideoInfo.getExtraParamsMap());
                adCurrentIndex = 1;

            } catch (Exception e) {
                Logger.log("MediaPlayerMgr", e);
            }
        } else {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "create ad instance failed");
            preAdState = VideoAdState.AD_STATE_NONE;
            return;
        }
    }

    /**
     * Surface变为可用
     */
    final synchronized void onSurfaceCreated() {
        if ((preAdState != VideoAdState.AD_STATE_PLAYING) && (preAdState != VideoAdState.AD_STATE_CGIING)
                && (preAdState != VideoAdState.AD_STATE_PREPARING) && (preAdState != VideoAdState.AD_STATE_PREPARED)) {
            if ((midAdState != VideoAdState.AD_STATE_PLAYING) && (midAdState != VideoAdState.AD_STATE_CGIING)
                    && (midAdState != VideoAdState.AD_STATE_PREPARING) && (midAdState != VideoAdState.AD_STATE_PREPARED)) {
                if (postrollAdState == VideoAdState.AD_STATE_PLAYING) {
                    if (adPlayer == null) {
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onSurfaceCreated, state is error");
                        postrollAdState = VideoAdState.AD_STATE_DONE;
                        return;
                    }
                    this.hasSwitchedToSystem = false;
                    if (null != userInfoListener) {
                        userInfo = userInfoListener.onGetUserInfo(this);
                    }
                    adPlayer.updateUserInfo(userInfo);
                    adPlayer.resumeAd();
                    return;
                }
                if (playerState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
                    if (playerState == PlayerMgrState.STATE_CGIING) {
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onSurfaceCreated, cgiing ,return");
                    }else if (isSwitchingDefinition) {
                        this.hasSwitchedToSystem = false;
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        		"onSurfaceCreated, open MediaPlayer really, url:" + currentUrl + "mMediaFormat : " + mediaFormat + " mStartPosition:" + startPosition);
                    	isSwitchingDefinition = false;
                    	handler.post(new PlayerEventNotifyTask(this));
					}
                    return;
                }
            } else {
                if (adController == null) {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onSurfaceCreated, mid is null");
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
                    adController.updateUserInfo(userInfo);
                    if (playerState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
                        return;
                    }
                    adController.resumeCountdown();
                }
            }
            continueLastPlay();

        } else {
            if (preAdBase == null) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onSurfaceCreated, pread is null");
                preAdState = VideoAdState.AD_STATE_DONE;
            } else {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        "onSurfaceCreated, mgrStateBeforeInterrupt: " + pendingPlayerState);
                // Only these saved states go back to CGIED, so playVideoAfterAd reopens the video
                // after the ad.
                if ((pendingPlayerState == PlayerMgrState.STATE_CGIED) || (pendingPlayerState == PlayerMgrState.STATE_PREPARING)
                        || (pendingPlayerState == PlayerMgrState.STATE_PREPARED)) {
                    playerState = PlayerMgrState.STATE_CGIED;
                }
                this.hasSwitchedToSystem = false;
                if (null != userInfoListener) {
                    userInfo = userInfoListener.onGetUserInfo(this);
                }
                preAdBase.updateUserInfo(userInfo);
                preAdBase.startAd();
            }
        }
    }

    /**
     * 播放器Surface不可用
     */
    final synchronized void onSurfaceDestroyed() {
        pendingPlayerState = playerState;
        pauseAdState = midAdState;

        if (((preAdState == VideoAdState.AD_STATE_PLAYING) || (preAdState == VideoAdState.AD_STATE_CGIING)
                || (preAdState == VideoAdState.AD_STATE_PREPARING) || (preAdState == VideoAdState.AD_STATE_PREPARED))
                && (preAdBase != null)) {
            if (preAdBase == null) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OnSurfaceDestory, pointer is null");
            } else {
                preAdBase.pauseAd();
            }
            try {
                // The pre-roll case resumes from the original start position, since the main video
                // has not played yet.
                lastPosition = startPosition;
                if (((playerState == PlayerMgrState.STATE_PREPARED) || (playerState == PlayerMgrState.STATE_PREPARING))
                        && (player != null)) {
                    if (playerState == PlayerMgrState.STATE_PREPARED) {
                        cachedDuration = (int) player.getDuration();
                    }
                    stopStatTimer();
                    playerState = PlayerMgrState.STATE_CGIED;
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                            "OnSurfaceDestory, pread, stop player, lastPosition: " + lastPosition + " isPaused: " + player.isPaused());
                    isCapturing = false;
                    try {
                        // Pause is tried before stop and its exceptions are ignored, so stop
                        // always runs.
                        player.pause();
                    } catch (Exception ex) {
                    }
                    player.stop();
                } else {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                            "OnSurfaceDestory, pread, stop player, mgrState: " + playerState);
                    return;
                }
            } catch (Exception e) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "OnSurfaceDestory,stop mediaplayer, Exception happened: "
                        + e.toString());
            }

            player = null;
            return;
        }
        if (((midAdState == VideoAdState.AD_STATE_PLAYING) || (midAdState == VideoAdState.AD_STATE_CGIING)
                || (midAdState == VideoAdState.AD_STATE_PREPARING) || (midAdState == VideoAdState.AD_STATE_PREPARED))
                && (adController != null)) {
            if (adController == null) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OnSurfaceDestory, midAdBase pointer is null");
            } else {
                adController.pauseAd();
            }
            try {
                if (playerState == PlayerMgrState.STATE_PREPARED) {
                    lastPosition = startPosition;
                    cachedDuration = (int) player.getDuration();
                } else {
                    lastPosition = (int) player.getCurrentPosition();
                    cachedDuration = (int) player.getDuration();
                }

                stopStatTimer();
                playerState = PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        "OnSurfaceDestory, midad, stop player, lastPosition: " + lastPosition + " isPaused: " + player.isPaused());

                isCapturing = false;
                if (captureHelper != null) {
                    captureHelper.stopCapture();
                }
                try {
                    player.pause();
                } catch (Exception ex) {
                }
                player.stop();
            } catch (Exception e) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "OnSurfaceDestory,stop mediaplayer, Exception happened: "
                        + e.toString());
            }

            player = null;
            return;
        }

        if ((postrollAdState == VideoAdState.AD_STATE_PLAYING) && (adPlayer != null)) {
            if (adPlayer == null) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OnSurfaceDestory, pointer is null");
            } else {
                adPlayer.pauseAd();
            }
            return;
        }

        try {
            if ((playerState == PlayerMgrState.STATE_CGIING) || (playerState == PlayerMgrState.STATE_CGIED)) {
                // With no player yet the URL is cleared, which makes continueLastPlay send a fresh
                // info request.
                currentUrl = "";
                playUrls = null;
                capturePath = "";
                playerState = PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
                return;
            } else if (player == null) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "OnSurfaceDestory,Pointer 'mMediaPlayer' is NullPointer!!");
                return;
            } else if (((playerState == PlayerMgrState.STATE_CGIING)) || ((playerState == PlayerMgrState.STATE_CGIED))
                    || playerState == PlayerMgrState.STATE_PREPARING) {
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
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnSurfaceDestory, stop player, lastPosition: "
                    + lastPosition + " isPaused: " + player.isPaused());

            isCapturing = false;
            if (captureHelper != null) {
                captureHelper.stopCapture();
            }
            try {
                player.pause();
            } catch (Exception ex) {
            }
            player.stop();
            player = null;
        } catch (Exception e) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "OnSurfaceDestory,stop mediaplayer, Exception happened: "
                    + e.toString());
            Logger.log("MediaPlayerMgr", e);
        }
    }

    // Resumes from STATE_STOPPED_CAN_CONTINUE after the surface returns. Without a stored URL it
    // goes back to CGIING and sends a new live or download request. With one it reopens the last
    // player type at lastPosition and marks the open as resumed through bufferComplete. The
    // preparing notice is sent only when no pre-roll ad is in progress and no mid ad is playing.
    private void continueLastPlay() {
        if (playerState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "ContinueLastPlay, state error: " + playerState);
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
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "ContinueLastPlay, url is null, try again cgi ");
                playerState = PlayerMgrState.STATE_CGIING;
                if ((playId > 0) && (downloadProxy != null)) {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "mIDownloadProxy.stopPlay(mPlayID=%d)", playId);
                    downloadProxy.pauseTask(playId);
                    downloadProxy.setStatsReporter(null);
                    // The old task is paused and forgotten before the new request, so its
                    // callbacks no longer match playId.
                    playId = -1;
                }

                startTimeMillis = System.currentTimeMillis();

                if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE == playerVideoInfo.getPlayType()) {
                    boolean isLiveP2P = 2 == mediaFormat;

                    liveRequestId = liveRequester.getLiveInfo(userInfo, playerVideoInfo.getVid(), definition, isLiveP2P, PlayerInfo.getNetworkType(context, isAudioOnly),
                            playerVideoInfo.getExtraParamsMap());
                } else {
                    int format = PlayerInfo.getVideoFormat(context, playerVideoInfo, definition);
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ContinueLastPlay, Send out request... | vid=" + playerVideoInfo.getVid() + " | def="
                            + definition + " | type=" + getErrorName(definitionNames, format));

                    // 标记开始下载视频
                    com.tencent.httpproxy.b.ProxyRegistry.getInfoStore().dispatchEvent(101, 6);
                    reportDwInfo();
                    try {
                        downloadProxy.setStatsReporter(downloadCallback);
                        playId = downloadProxy.startTask(format, playerVideoInfo.getCid(), playerVideoInfo.getVid(), definition, playerVideoInfo.isNeedCharge(),
                                playerVideoInfo.isDrm(), userInfo.getUpc(), 0, playerVideoInfo.getExtraParamsMap());
                    } catch (Exception e) {
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "ContinueLastPlay, download start failed, " + e.toString());
                        notifyError(123, 100, 0, (int) startPosition, "", null);
                        return;
                    }

                    if (qualityReport != null) {
                        qualityReport.setDownloadInfo(FacadeFactory.getCurrentCdnUrl());
                    }
                }
            } else {
                try {
                    // bufferComplete makes onPrepared and startVideo skip the first-play reports
                    // for this resumed open; startVideo clears it.
                    bufferComplete = true;
                    playerState = PlayerMgrState.STATE_PREPARING;
                    int proxyType = this.playerType;
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ContinueLastPlay, startpos: " + lastPosition + ", url: " + currentUrl);

                    createPlayer(proxyType);
                    player.openPlayerByUrl(currentUrl, playUrls, playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE ? 1 : 2, mediaFormat, lastPosition, endPosition,
                            playerVideoInfo.isOnlyAudio());
                    // startPosition follows the resume point, so later reopens start there.
                    startPosition = lastPosition;
                    // 开启1s定时器
                    startStatTimer();
                } catch (InternException e) {
                    Logger.log("MediaPlayerMgr", e);
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "ContinueLastPlay error: " + e.getErrorMessage());

                    if ((playId > 0) && (downloadProxy != null)) {
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "mIDownloadProxy.stopPlay(mPlayID=%d)", playId);
                        downloadProxy.pauseTask(playId);
                        downloadProxy.setStatsReporter(null);
                    }
                    notifyError(123, e.getErrorCode(), 0, (int) lastPosition, "", null);
                } catch (Exception e) {
                    Logger.log("MediaPlayerMgr", e);
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "ContinueLastPlay error: " + e.toString());

                    if ((playId > 0) && (downloadProxy != null)) {
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "mIDownloadProxy.stopPlay(mPlayID=%d)", playId);
                        downloadProxy.pauseTask(playId);
                        downloadProxy.setStatsReporter(null);
                    }
                    notifyError(123, 102, 0, (int) lastPosition, "", null);
                }

            }
        }
    }

    // True only in RUNNING when the player says it is playing. A missing player or any exception
    // gives false.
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
        try {
            playerState = PlayerMgrState.STATE_PREPARING;
            int proxyType = choosePlayer();
            createPlayer(proxyType);
            player.openPlayerByUrl(currentUrl, null, 2, 0, startPosition, endPosition, false);
        } catch (InternException e) {
            Logger.log("MediaPlayerMgr", e);
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OpenMediaPlayerByUrl,open error: " + e.toString());
            notifyError(123, e.getErrorCode(), 0, 0, "", null);
        } catch (Exception e) {
            Logger.log("MediaPlayerMgr", e);
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OpenMediaPlayerByUrl,open error: " + e.toString());
            notifyError(123, 102, 0, 0, "", null);
        }
    }
    // Set by attachDanmuView. The open paths and updatePlayerVideoView create the danmu view only
    // when it is true, and reset clears it, so it must be set again before each open.
    private boolean enableDanmu;
    private boolean isDanmuEnabled;
    VideoAdState midAdState2;
    // Mid ad player created for message 900003; midAdState2 tracks it.
    AdPlayerBase adLoader;
    private PlayerQualityReport2.AdListener2 reportListener;
    // Task run by statTimer, created and cancelled together with the timer.
    private PlayerTimerTask playCallbacks;
    List<VideoAdItem> midAdList2;
    private int cachedBufferPercent;
    private int bufferDurationA;
    private int bufferDurationB;
    AdReportParams adHelper;

    static int reportType;

    // Returns the manager to IDLE and drops everything the session built: audio focus, ad players,
    // the live request, pending handler messages and the handler thread, along with counters and
    // flags. Listeners, the view, the user and video info and the download controller stay. View
    // work runs on the main thread, through ViewResetTask when called from another thread.
    final void reset() {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "reset, game over");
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

        reportSource = 0;
        isReplay = false;
        bufferComplete = false;
        continueFlag = false;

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
            // View changes must run on the main thread.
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

        // Each ad player's listener is cleared before release, so it cannot call back into the
        // reset manager.
        if (preAdBase != null) {
            try {
                preAdBase.setAdListener(null);
                preAdBase.release();
                preAdBase = null;
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        }

        if (adController != null) {
            try {
                adController.setCallback(null);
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
                adLoader.setAdListener(null);
                adLoader.releaseAd();
                adLoader = null;
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        }

        if (adPlayer != null) {
            try {
                adPlayer.setListener(null);
                adPlayer.destroy();
                adPlayer = null;
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        }

        if (liveRequester != null) {
            liveRequester.setOnLiveInfoListener(null);
        }

        // Removing all callbacks and messages drops pending tasks such as the ad timeout and the
        // info wait tasks.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (BatteryInfo.isInitialized()) {
            BatteryInfo.unregister();
        }

        if (liveRequestId > 0 && liveRequester != null) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                    "reset, stop livePlay, mLivePlayID: " + liveRequestId);
            liveRequester.cancel(liveRequestId);
            liveRequestId = -1;
            liveProgInfo = null;
        }

        // The handler thread is quit here, so initHandler must run before the next request.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    // Clears per-segment values: positions, bitrate, buffering and ad type. It runs when playback
    // ends or fails, and in stop unless the stop is a switch.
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

    // Starts the 400 ms fixed-rate timer for playCallbacks with no initial delay. Each part is
    // created only when missing, so repeated calls keep a single timer. A cancelled TimerTask
    // cannot be scheduled again, which is why stopStatTimer discards the task together with the
    // timer. addPlayDuration(400L) in inspectBuffer and the divisor in updateNetworkStats assume
    // this same period.
    void startStatTimer() {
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

    // Disables and cancels the task, then purges and cancels the timer. Both are set to null so
    // startStatTimer builds new ones.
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

    // Sends the end-of-play report: CPU and network type, the CDN URL when known, a signal flag
    // for program id 2, and downloaded sizes from the proxy. The reporter is reset afterwards, so
    // each session sends this once before its data is cleared.
    private void reportPlayerInfo() {
        if (qualityReport != null) {
            qualityReport.setCpuStatEnd(SystemInfo.readProcStatLine());
            qualityReport.setVodType(SystemInfo.getNetworkCarrierType(context));
            String currentCdnUrl = FacadeFactory.getCurrentCdnUrl();
            if (currentCdnUrl != null && !TextUtils.isEmpty(currentCdnUrl)) {
                reporter.setMdVersion(currentCdnUrl);
            }
            if (reporter.getDownSpeed() > 0) {
                reporter.getCreateTime();
            }
            if (!TextUtils.isEmpty(reporter.getPid())) {
                reporter.getPfVersion();
            }
            if ("2".equals(reporter.getProgId())) {
                reporter.setSStrength(isBackgroundPlay ? 0 : 1);
            }
            if (downloadProxy != null) {
                reporter.setPTime((int) downloadProxy.getTotalSize(playId));
                reporter.setVal((int) downloadProxy.getDownloadedSize(playId));
            }
            qualityReport.finishPlay(context, SystemInfo.isNetworkConnected(context), isBackgroundPlay, adType);
        }

        if (reporter != null) {
            reporter.reset();
        }
    }

    // Asks PlayerInfo.resolve for the player type. It needs a state at or after STATE_CGIED in
    // declaration order and throws otherwise; the open paths catch that as a generic 102 error.
    // URL playback (types 4 and 5) passes format 0 instead of the stream format.
    private int choosePlayer() throws Exception {
        if (playerState.ordinal() < PlayerMgrState.STATE_CGIED.ordinal()) {
            throw new Exception("choosePlayer, state error: " + playerState);
        } else {
            return PlayerInfo.resolve(context, playerVideoInfo, reportSource,
                    playerVideoInfo.getPlayType() != 4 && playerVideoInfo.getPlayType() != 5 ? retryCount : 0, isHevc);
        }
    }

    // Marks the postroll ad DONE and posts StopCompletionRunnable to the handler thread.
    private void stopPostrollAd() {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "stopPostrollAdAuto");
        postrollAdState = VideoAdState.AD_STATE_DONE;
        handler.post(new StopCompletionRunnable(this));
    }

    // Sends the logo rectangle to listeners in view pixels. With logoHeight 0 the raw values go
    // out unchanged. Otherwise the rectangle is scaled to the fitted video size and shifted by the
    // letterbox margin, and x becomes a distance from the right edge. Nothing is sent when a
    // result is negative, when there is no listener, or when logoX or the view height is negative.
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

        if (videoViewHeight < 0) {
            return;
        }

        if (logoX < 0) {
            return;
        }

        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "[reCalculateLogPosition] mIsLogShow = " + isAutoPlay + "; mLogX = " + logoX + "; mlogY=" + logoY + "; mLogHeight = " + logoHeight + "; mLogWidth = " + logoWidth);
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "[reCalculateLogPosition] videoViewWidth = " + videoViewWidth + "; videoViewHeight=" + videoViewHeight + "; mVideoHeight=" + videoHeight + ";mVideoWidth=" + videoWidth);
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
            // Example: a 1920x1080 video in a 1080x1080 view is wider than the view, so the scale
            // is 1080/1920 and the top margin is (1080 - 607) / 2 = 236. A logo at x 1700, y 40
            // with width 120 becomes x 956, y 22, width 67.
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

        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "[reCalculateLogPosition] logX = " + logX + "; logY=" + logY + "; logHeight = " + logHeight + "; logWidth = " + logWidth + "; leftBlackMargin=" + leftBlackMargin + "; topBlackMargin=" + topBlackMargin);
        // Continuing the example: x becomes 1080 - 0 - 956 - 67 = 57 from the right edge, and y
        // becomes 22 + 236 = 258.
        logX = videoViewWidth - leftBlackMargin - logX - logWidth;
        logY = logY + topBlackMargin;

        if (logX >= 0 && logY >= 0 && logHeight >= 0 && logWidth >= 0) {
            eventListener.notifyLogoPosition(this, logX, logY, logHeight, logWidth, isAutoPlay);
        }
    }

    @Override
    public void attachControllerView() throws IllegalAccessException {
        if (!UIconfig.isAvailable) {
            throw new IllegalStateException("can not attach view! please contact SDK provider for a new jar with UI.");
        }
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

    // Starts whatever should play now. A pre-roll ad that is prepared, or preparing and able to
    // play, starts first. Otherwise a playing mid ad is started, then a prepared postroll ad once
    // the main video has completed. Only with no pre-roll in progress is the main player started,
    // moving to RUNNING. The first start of a session reports the view (step 11 for the ad, 12 for
    // the main video); resumed starts and replays do not.
    public void startVideo() {
        try {
            // Play window type 1 gives adErrorCount 2 and every other type 1; the value goes to
            // the reporter and to later view reports.
            if (playerVideoInfo.getPlayWindowType() == 1) {
                adErrorCount = 2;
            } else {
                adErrorCount = 1;
            }
            reporter.reportStep(adErrorCount);
            qualityReport.setPlayState(bufferComplete, isReplay);
            // A pre-roll that is still preparing counts as ready once preAdBase.canPlayVideo() returns
            // true.
            if (preAdState != VideoAdState.AD_STATE_PREPARED && !(preAdState == VideoAdState.AD_STATE_PREPARING && preAdBase != null && preAdBase.canPlayVideo())) {
                if ((VideoAdState.AD_STATE_PREPARED == midAdState || VideoAdState.AD_STATE_PLAYING == midAdState) && adController != null && adController.isPlayerPlaying()) {
                    midAdState = VideoAdState.AD_STATE_PLAYING;
                    if (midAdState != null) {
                        adController.startAd();
                    } else {
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "StartVideo, mibad is null");
                    }
                } else if (VideoAdState.AD_STATE_PREPARED == postrollAdState && playerState == PlayerMgrState.STATE_COMPLETE) {
                    postrollAdState = VideoAdState.AD_STATE_PLAYING;
                    if (adPlayer != null) {
                        boolean _isAdPlaying = adPlayer.isNotPlaying();
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "StartVideo postroll ad");

                        if (userInfoListener != null) {
                            userInfo = this.userInfoListener.onGetUserInfo(this);
                        }
                        adPlayer.updateUserInfo(userInfo);
                        adPlayer.resumeAd();

                        // The ad start is reported only when isNotPlaying() returned false before
                        // the resume.
                        if (!_isAdPlaying) {
                            adReport.setType(AdReportParams.TYPE_AD_START);
                            adReport.setStage(0);
                            adReport.setState(0);
                            qualityReport.reportAd(context, adReport, reportType);
                            adPlayStartTime = System.currentTimeMillis();
                            reporter.setVal2(-1);
                        }

                    } else {
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "StartVideo, adbase is null");
                    }
                } else if (preAdState == VideoAdState.AD_STATE_NONE || preAdState == VideoAdState.AD_STATE_DONE) {
                    try {

                        if (null == player) {
                            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "StartVideo, mMediaPlayer is null");
                            return;
                        }

                        // Any other ad views are closed or paused before the main video runs.
                        if (preAdBase != null) {
                            preAdBase.closeVideo();
                        }

                        if (adMonitor != null) {
                            adMonitor.close();
                        }

                        if (adController != null) {
                            adController.pauseAd();
                        }
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "StartVideo");
                        player.start();
                        playerState = PlayerMgrState.STATE_RUNNING;
                        videoWidth = player.getVideoWidth();
                        videoHeight = player.getVideoHeight();
                        if (videoHeight > 0 && videoWidth > 0) {
                            reCalculateLogPosition();
                        }

                        qualityReport.setCpuStatStart(SystemInfo.readProcStatLine());
                        qualityReport.setCpuInfo(SystemInfo.getCpuName());
                        if (true == isReplay) {
                            qualityReport.setReplay(true);
                        } else {
                            // First start: the view is reported and isBackgroundPlay is set, which
                            // stop() checks before sending end-of-play data. A resumed start only
                            // clears bufferComplete.
                            if (false == bufferComplete) {
                                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "播放量上报", "正片缓冲就绪开始播放上报播放量");
                                qualityReport.reportVV(context, currentUrl, mReportStep, 12, adIndex, adErrorCount, reportType,
                                        adType, playerVideoInfo.getExtraParamsMap());
                                qualityReport.onPlayStarted(0, context);
                                isBackgroundPlay = true;
                                adIndex = 1;
                                reporter.onStartPlay();
                            } else {
                                bufferComplete = false;
                            }
                        }

                        if (true == bufferComplete) {
                            bufferComplete = false;
                        }
                    } catch (IllegalStateException e) {
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "StartVideo, IllegalStateException happened: " + e.toString());
                        try {
                            if (captureHelper != null) {
                                captureHelper.stopCapture();
                            }
                            if (player != null) {
                                player.stop();
                            }
                        } catch (Exception ex) {
                            Logger.logException("MediaPlayerMgr", ex);
                        }

                        notifyError(123, 100, 0, 0, "", null);
                    } catch (Exception e) {
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "StartVideo, Exception happened: " + e.toString());
                        Logger.logException("MediaPlayerMgr", e);
                    }
                } else {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "StartVideo, ad state is error, state: " + preAdState);
                }
            } else {
                preAdState = VideoAdState.AD_STATE_PLAYING;
                if (preAdBase != null) {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "StartVideo pre ad");
                    boolean _isAdPlaying = false;
                    try {
                        _isAdPlaying = !preAdBase.isPlayerActive();
                        if (userInfoListener != null) {
                            userInfo = this.userInfoListener.onGetUserInfo(this);
                        }
                        preAdBase.updateUserInfo(userInfo);
                        reporter.onAdStartStep();
                        preAdBase.startAd();
                        reporter.setPlayingAd(true);
                    } catch (Exception e) {
                        Logger.logException("MediaPlayerMgr", e);
                    }
                    if (true == isReplay) {
                        qualityReport.setReplay(true);
                    } else {
                        // The ad start is reported only when the ad player was already active
                        // before startAd.
                        if (!_isAdPlaying) {
                            adHelper.setType(AdReportParams.TYPE_AD_START);
                            adHelper.setStage(0);
                            adHelper.setState(0);
                            qualityReport.reportAd(context, adHelper, reportType);
                            adPlayStartTime = System.currentTimeMillis();
                            reporter.setVal2(-1);
                            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "播放量上报", "广告缓冲就绪开始播放上报播放量");
                            qualityReport.reportVV(context, currentUrl, mReportStep, 11, adIndex, adErrorCount, reportType,
                                    adType, playerVideoInfo.getExtraParamsMap());
                            qualityReport.onPlayStarted(0, context);
                            adIndex = 1;
                        }
                    }
                } else {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "StartVideo, adbase is null");
                }
            }
        } catch (Exception e) {
            Logger.logException("MediaPlayerMgr", e);
        }
    }

    @Override
    public void addDanmuContent(String content, String type) {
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
        if (!UIconfig.danmuAvailable) {
            throw new IllegalStateException("can not attach view! please contact SDK provider for a new jar with Danmu.");
        }

        if (playerState != PlayerMgrState.STATE_IDLE) {
            throw new IllegalAccessException("state error! please check before openMediaPlayer or openMediaPlayerByUrl.");
        }

        enableDanmu = true;
    }
    TVK_IMediaPlayer.OnGetUserInfoListener mUserInfoListener;

    private int firstFixedValue;
    private int secondFixedValue;

    int mPlayId;
    // mPlayerVideoInfo and mUserInfo mirror playerVideoInfo and userInfo. openMediaPlayer sets
    // both pairs, openMediaPlayerByUrl only mPlayerVideoInfo. inspectBuffer, getDuration,
    // getBufferPercent and reportDwInfo read the m-prefixed copies.
    TVK_PlayerVideoInfo mPlayerVideoInfo;
    TVK_UserInfo mUserInfo;
    int mCaptureMode;
    String mVid;
    private long mBufferingStartT;

    // 缓冲相关
    private long mCachedGetDuration;
    // Buffering state tracked by inspectBuffer between a stall start and its end.
    private boolean isBuffering;

    boolean mBufferComplete;
    // inspectBuffer sets this once it has asked for the next video's pre-roll, so the preload
    // happens only once.
    private boolean isDanmu;
    private boolean isTestMode;
    private String mCaptureImagePath;
    private int memCachePercent;
    // Received byte count at the previous speed sample; reset to 0 while not playing.
    private long mTotalDownloadBytes;
    // Consecutive inspectBuffer ticks without a position change; six start a buffering report.
    private int mBufferingTimeCnt;
    private int mDisrupCnt;
    private int mRebufferCnt;
    private TVK_NetVideoInfo mNetVideoInfo;
    // Number of ticks between speed samples in updateNetworkStats.
    private int mRetryCdTime;
    private int mDownloadSpeedCnt;
    // Lead time in ms before the end at which the next pre-roll ad is preloaded; computed from
    // config on first use.
    private int mCdBaseTime;

    ImageCapture.CaptureCallback captureTarget;
    Context mContext;
    // Running speed averages for updateNetworkStats; see Counters.
    Counters netTrafficInfo;

    /**
     * 恢复播放（广告或正片）
     */
    public void resumeVideo() {
        try {
            if (preAdState == VideoAdState.AD_STATE_PLAYING || preAdState == VideoAdState.AD_STATE_CGIING
                    || preAdState == VideoAdState.AD_STATE_PREPARING || preAdState == VideoAdState.AD_STATE_PREPARED) {
                if (preAdBase == null) {
                    Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                            "ResumeVideo, mVideoPreAdBase is null");
                    return;
                }
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ResumeVideo pre ad");
                preAdBase.startAd();
                return;
            }
            if (midAdState == VideoAdState.AD_STATE_PLAYING) {
                if (adController == null) {
                    Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                            "ResumeVideo, mMidAdBase is null");
                    return;
                }
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ResumeVideo mid ad");
                if (adMonitor != null) {
                    adMonitor.close();
                }
                adController.resumeCountdown();
                return;
            }
            if (midAdState == VideoAdState.AD_STATE_PREPARED && adController != null) {
                adController.resumeCountdown();
            }
            if (postrollAdState == VideoAdState.AD_STATE_PLAYING) {
                if (adPlayer == null) {
                    Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                            "ResumeVideo,  PostrollAd state is error");
                    return;
                }
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ResumeVideo PostrollAd ad");
                adPlayer.resumeAd();
                return;
            }
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr", e);
        }
        try {
            if (player == null || PlayerMgrState.STATE_RUNNING != playerState) {
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                        "ResumeVideo, mMediaPlayer is null or state error: " + playerState);
                return;
            }
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "ResumeVideo");
            if (adMonitor != null) {
                adMonitor.close();
            }
            player.start();
            if (danmuManager != null) {
                danmuManager.resume();
            }
            reporter.onResume();
            if (qualityReport != null) {
                qualityReport.onPauseEnd();
            }
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr", e);
        }
    }

    /**
     * 正片快结束时通知预加载
     */
    protected void checkInformPreLoad() {
        if (!UIconfig.PreloadConfig.disabled && uiController != null && getDuration() > 0L
                && getCurrentPostion() > getDuration() - 3000L) {
            uiController.informPreLoad();
        }
    }

    @Override
    public int captureImageInTime(int width, int height) throws IllegalAccessException {
        if (!AuthManager.isAuthorized()) {
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                    "captureImageInTime fail, because unAuthorized or authorized failed!");
            throw new IllegalAccessException("captureImageInTime fail, because unAuthorized or authorized failed!");
        }
        if (eventListener == null || !eventListener.hasCaptureImageListeners()) {
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                    "CaptureImageInTime, mOnCaptureImageListener is null");
            SnapshotReportInfo reportInfo = new SnapshotReportInfo();
            reportInfo.setStage(0);
            reportInfo.setErrorCode(SnapshotReportInfo.ERROR_NO_LISTENER);
            reportInfo.setCostTime(0);
            reportInfo.setFormat("jpeg");
            reportInfo.setHeight(height);
            reportInfo.setWidth(width);
            reportInfo.setSize(0);
            reportInfo.setPlayerType(0);
            qualityReport.reportSnapshot(mContext, reportInfo);
            throw new IllegalArgumentException("listener is null");
        }
        if (width < 0 || height < 0) {
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                    "CaptureImageInTime, path is empty or null");
            SnapshotReportInfo reportInfo = new SnapshotReportInfo();
            reportInfo.setStage(0);
            reportInfo.setErrorCode(SnapshotReportInfo.ERROR_INVALID_SIZE);
            reportInfo.setCostTime(0);
            reportInfo.setFormat("jpeg");
            reportInfo.setHeight(height);
            reportInfo.setWidth(width);
            reportInfo.setSize(0);
            reportInfo.setPlayerType(0);
            qualityReport.reportSnapshot(mContext, reportInfo);
            throw new IllegalArgumentException("path is empty or null");
        }

        String errorMsg;
        if (preAdState == VideoAdState.AD_STATE_PLAYING || preAdState == VideoAdState.AD_STATE_PREPARED) {
            if (preAdBase != null) {
                return preAdBase.captureImage(width, height);
            }
            errorMsg = "CaptureImageInTime, pre ad is null";
        } else if (midAdState == VideoAdState.AD_STATE_PLAYING) {
            if (adController != null) {
                return adController.captureImage(width, height);
            }
            errorMsg = "CaptureImageInTime, mid ad is null";
        } else if (postrollAdState == VideoAdState.AD_STATE_PLAYING) {
            if (adPlayer != null) {
                return adPlayer.captureImage(width, height);
            }
            errorMsg = "CaptureImageInTime, postroll is null";
        } else {
            if (playerState != PlayerMgrState.STATE_RUNNING || player == null) {
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        "CaptureImageInTime, mediaplayer is not running, mgrState: " + playerState);
                SnapshotReportInfo reportInfo = new SnapshotReportInfo();
                reportInfo.setStage(0);
                reportInfo.setErrorCode(SnapshotReportInfo.ERROR_NOT_RUNNING);
                reportInfo.setCostTime(0);
                reportInfo.setFormat("jpeg");
                reportInfo.setHeight(height);
                reportInfo.setWidth(width);
                reportInfo.setSize(0);
                reportInfo.setPlayerType(0);
                qualityReport.reportSnapshot(mContext, reportInfo);
                throw new IllegalStateException("mediaplayer is not running");
            }
            long currentPostion = getCurrentPostion();
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                    "CaptureImageInTime, width:" + width + " height:" + height + " position: " + currentPostion);
            captureHelper = CaptureFactory.createImageCapture(context);
            if (captureHelper == null) {
                throw new IllegalAccessException("Device not support");
            }
            // 未指定尺寸时使用视频原始尺寸
            if (width <= 0 || height <= 0) {
                width = player.getVideoWidth();
                height = player.getVideoHeight();
            }
            View view = videoView != null ? videoView.getCurrentDisplayView() : null;
            int captureId = captureHelper.captureImageWithPosition(captureTarget, view, mCaptureImagePath, mCaptureMode,
                    currentPostion, width, height, MediaPlayerConfig.PlayerConfig.post_seek_search_range);
            if (captureId < 0) {
                SnapshotReportInfo reportInfo = new SnapshotReportInfo();
                reportInfo.setStage(0);
                reportInfo.setErrorCode(captureId);
                reportInfo.setCostTime(0);
                reportInfo.setFormat("jpeg");
                reportInfo.setHeight(height);
                reportInfo.setWidth(width);
                reportInfo.setSize(0);
                if (player != null) {
                    // In the report, player type is 0 for the self player and 1 for any other.
                    reportInfo.setPlayerType(player.getPlayerType() != PlayerInfo.PLAYER_TYPE_SELF ? 1 : 0);
                }
                qualityReport.reportSnapshot(mContext, reportInfo);
                throw new IllegalAccessException("Create capture image class failed");
            }
            return captureId;
        }
        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", errorMsg);
        return -1;
    }

    /**
     * 更新网络下载速度信息
     */
    protected void updateNetworkStats() {
        if (!isPlaying2()) {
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
        // addPlayDuration(400L) in inspectBuffer. Example: mRetryCdTime 5 gives a 2000 ms window, and
        // a 1,000,000 byte delta gives 500,000 B/s.
        long downLoadSpeed = (long) ((1000.0d * bytesDeltaUnchecked) / (mRetryCdTime * 400));
        mTotalDownloadBytes = currentDownloadBytes;

        boolean isDownLoadSpeedValid = downLoadSpeed >= 0 && downLoadSpeed < 8 * 1024 * 1024;
        if (isDownLoadSpeedValid) {
            qualityReport.setMaxValue(downLoadSpeed);
            if (reporter != null) {
                reporter.setMaxSpeed((int) (downLoadSpeed / 1024));
            }

            netTrafficInfo.elapsed++;
            netTrafficInfo.misses += (int) downLoadSpeed;
            if (netTrafficInfo.elapsed > 0) {
                netTrafficInfo.averageKb = netTrafficInfo.misses / netTrafficInfo.elapsed / 1024;
                // The average goes to qualityReport on every 10th accepted sample (10, 20, ...)
                // and to the reporter on samples 1, 11, 21 and so on.
                if ((netTrafficInfo.elapsed % 10) == 0) {
                    qualityReport.setAverageDownloadSpeed((long) netTrafficInfo.averageKb);
                }
                if ((netTrafficInfo.elapsed % 10) == 1 && reporter != null) {
                    reporter.setDownSpeed(netTrafficInfo.averageKb);
                }
            }
        }
        mDownloadSpeedCnt = 0;

    }

    /**
     * 检测用户缓冲信息
     */
    protected void inspectBuffer() {
        int curTime = (int) getCurrentPostion();
        // prePlayTime is in seconds here. Example: 360 ends playback at position 360000 ms, and
        // the timeout task runs on the handler thread.
        if (mNetVideoInfo != null
                && mNetVideoInfo.getState() != 2
                && mPlayerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_ONLINE_VOD //视频点播
                && curTime >= mNetVideoInfo.getPrePlayTime() * 1000L   //看完所有试看时长
        ) {
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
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
        // Progress means the position changed by less than 1000 ms since the last tick, with
        // neither sample at 0. Example: 10000 then 10400 counts; a jump to 15000 after a seek does
        // not.
        boolean isPlayingProcess = (curTime != mLastPosition) && (curTime != 0) && (mLastPosition != 0)
                && (curTime - mLastPosition < 1000);
        if (isPlayingProcess) {
            if (false == isCapturing) {
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        "CheckWaitMediaData:RealStartPlay:mLastPosition = " + mLastPosition + ",mCurPosition = " + curTime);
                isCapturing = true;
            }
        }
        // The two mid ad paths keep separate states, midAdState for isNeedMidAd and midAdState2
        // for the ivb path. Each is set to CGIING before the request so the request is not
        // repeated.
        if (isNeedMidAd(curTime)) {
            midAdState = VideoAdState.AD_STATE_CGIING;
            MainThreadPoster.post(new MidAdStarter(MediaPlayerManager.this));
        }

        if (isNeedRequestMidAd(curTime)) {
            midAdState2 = VideoAdState.AD_STATE_CGIING;
            handler.sendEmptyMessage(900003);
        }

        if (0 == mCdBaseTime) {  //第一次计算
            mCdBaseTime = MediaPlayerConfig.getAdConfigByCid(mPlayerVideoInfo.getCid()).preload_nextad_beforetimes * 1000;
        }

        // preload the pre-roll ad of the next video shortly before this one ends
        if (!isDanmu
                && PlayerInfo.adEnabled
                && (mCachedGetDuration - curTime - endPosition) <= mCdBaseTime
                && !TextUtils.isEmpty(mPlayerVideoInfo.getNextVid())) {
            // Example: a cached duration of 600000, position 590000, endPosition 0 and a lead of
            // 15000 leave 10000, so the next pre-roll is preloaded; this flag keeps it from
            // running again.
            isDanmu = true;
            if (preAdBase == null) {
                preAdBase = VideoAdFactory.createPreAd(mContext, videoView, adContext);
            }

            if (preAdBase != null) {
                if (mUserInfoListener != null) {
                    mUserInfo = mUserInfoListener.onGetUserInfo(MediaPlayerManager.this);
                }
                preAdBase.preLoadNextAd(mPlayerVideoInfo, mVid, mUserInfo);
                isDanmu = true;
            }

        }

        MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfigByCid(mPlayerVideoInfo.getCid());
        // Example: get_postroll_ad_time 5 starts the postroll load with 5000 ms left. Setting
        // CGIING first keeps later ticks from sending the message again, and live video never gets
        // one.
        if (VideoAdState.AD_STATE_NONE == postrollAdState && PlayerInfo.adEnabled
                && (getDuration() - curTime - endPosition) <= adConfig.get_postroll_ad_time * 1000
                && TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE != mPlayerVideoInfo.getPlayType()) {
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "start load postrollAd ,mCurPosition = "
                    + curTime + ", endPosition: " + endPosition + ",dura: " + getDuration());
            postrollAdState = VideoAdState.AD_STATE_CGIING;
            handler.sendEmptyMessage(msgLoadPostrollAd);
        }

        if (true == isCapturing) {
            if (curTime == mLastPosition) {
                mBufferingTimeCnt++;
                // Six unchanged ticks (about 2.4 s at 400 ms) start a buffering report; drag and
                // replay sessions use the drag variants.
                if (mBufferingTimeCnt >= 6 && !isBuffering) {
                    if (qualityReport.isDragged() || isReplay) {
                        qualityReport.setBufferingSeekTime(qualityReport.getSeekTime());
                        qualityReport.onDragBufferingStart(curTime);
                        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "startBufferingAfterDrag");
                    } else {
                        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "startBuffering");
                        qualityReport.onBufferingStart(curTime);
                    }
                    isBuffering = true;
                }
            } else {
                if (true == isBuffering) {
                    if (qualityReport.isDragged() || isReplay) {
                        qualityReport.onDragBufferingEnd(curTime, 0, mDisrupCnt, mRebufferCnt, SystemInfo.getWifiSignalLevel(mContext));
                        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_VERBOSE, "MediaPlayerMgr", "finishBufferingAfterDrag");
                    } else {
                        qualityReport.onBufferingEnd(curTime, 0, mDisrupCnt, mRebufferCnt, SystemInfo.getWifiSignalLevel(mContext));
                        Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_VERBOSE, "MediaPlayerMgr", "finishBuffering");
                    }
                    isBuffering = false;
                }
                qualityReport.addPlayDuration(400L);
                mBufferingTimeCnt = 0;
            }
        } else {
            mPlayerVideoInfo.getPlayType();
        }
        mLastPosition = curTime;
    }


    // Passes user and device data to the proxy info store: two user ids, the OS release, the
    // encryption version from config and the playback capacity level. Missing ids are sent as
    // empty strings, so the keys are always present. A capacity of 0 or less in config is replaced
    // by the CPU level.
    public void reportDwInfo() {

        int playCapacityLevel = MediaPlayerConfig.PlayerConfig.vod_device_level;
        if (playCapacityLevel <= 0) {
            playCapacityLevel = SystemInfo.getCpuLevel();
        }

        if (ProxyRegistry.getInfoStore() != null) {
            Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "setDWInfo, upc=" + mUserInfo.getUpc()
                    + ", wxOpenId:" + mUserInfo.getWx_openID() + ", playCapacityLevel: " + playCapacityLevel);
            ArrayList<ConfigItem2> confList = new ArrayList<ConfigItem2>();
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
            ProxyRegistry.getInfoStore().setUserData(confList);
        }

    }

    public void attachRecommendView() {
        if (uiController != null && videoView != null) {
            uiController.attachTo((ViewGroup) videoView, this);
        }
    }

    @Override
    public long getAdCurrentPosition() {
        long position = -1;
        if (preAdState == VideoAdState.AD_STATE_PLAYING) {
            if (preAdBase != null)
                position = preAdBase.getCurrentPosition();
        }
        if (midAdState == VideoAdState.AD_STATE_PLAYING) {
            if (adController != null)
                return adController.getPlayPosition();
        } else if (postrollAdState == VideoAdState.AD_STATE_PLAYING) {
            if (adPlayer != null)
                position = adPlayer.getCurrentPosition();
        }
        return position;
    }

    @Override
    public String[] getAudioTrackList() {
        if (player == null) {
            return null;
        }
        return player.getAudioTracks();
    }

    @Override
    public int getBufferPercent() {
        if (mBufferComplete) {
            return bufferPercent;
        }
        if (playerState == PlayerMgrState.STATE_IDLE
                || playerState == PlayerMgrState.STATE_CGIING
                || playerState == PlayerMgrState.STATE_CGIED
                || playerState == PlayerMgrState.STATE_PREPARING
                || playerState == PlayerMgrState.STATE_COMPLETE) {
            bufferPercent = 0;
            return 0;
        }
        if (4 == mPlayerVideoInfo.getPlayType()) {
            bufferPercent = 100;
            return 100;
        } else if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE == mPlayerVideoInfo.getPlayType() || 5 == mPlayerVideoInfo.getPlayType()) {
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
            // After a seek only a cached 99 or 100 is kept; anything else reads as 0.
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
                Logger.printTag("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                        "getBufferPercent, error, current: " + current + " total:" + total);
                return 0;
            }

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

                boolean isNeedUseNetDuration = duration <= 0 && mNetVideoInfo != null
                        && (playerState == PlayerMgrState.STATE_PREPARED || playerState == PlayerMgrState.STATE_RUNNING)
                        && mPlayerVideoInfo != null
                        && (TVK_PlayerVideoInfo.PLAYER_TYPE_ONLINE_VOD == mPlayerVideoInfo.getPlayType() || 3 == mPlayerVideoInfo.getPlayType())
                        || PlayerInfo.useNetDuration;
                if (isNeedUseNetDuration) {
                    duration = (mNetVideoInfo.getDuration() * 1000);
                }
            }
        } catch (Exception e) {
        }
        mCachedGetDuration = duration;

        return mCachedGetDuration;
    }

    @Override
    public boolean getOutputMute() {
        if (player != null) {
            return player.isOutputMuted();
        } else {
            return isTestMode;
        }
    }

    @Override
    public long getPlayedTime() {
        if (qualityReport != null && mPlayerVideoInfo != null) {
            long playedTime;
            if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE == mPlayerVideoInfo.getPlayType()) {
                playedTime = qualityReport.getPlayingTime();
            } else {
                playedTime = qualityReport.getPlayTime();
            }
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
        return player.getSubtitleTracks();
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

    static int openCount = 0;
    String lastDefinition;

    private VideoPauseAd.VideoPauseAdCallback adListener2;

    @Override
    public boolean isAdMidPagePresent() {
        if ((preAdState == VideoAdState.AD_STATE_PLAYING || preAdState == VideoAdState.AD_STATE_PREPARED) && preAdBase != null) {
            return preAdBase.isAdMidPagePresent();
        } else if ((midAdState == VideoAdState.AD_STATE_PLAYING || midAdState == VideoAdState.AD_STATE_PREPARED) && adController != null) {
            return adController.isAdMidPagePresent();
        } else if ((postrollAdState == VideoAdState.AD_STATE_PLAYING || postrollAdState == VideoAdState.AD_STATE_PREPARED) && adPlayer != null) {
            return adPlayer.isAdMidPagePresent();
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
        return continueFlag || playerState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
    }

    @Override
    public boolean isPauseing() {
        if (preAdState == VideoAdState.AD_STATE_PLAYING) {
            if (preAdBase == null) {
                return false;
            }

            return !preAdBase.isPlayerActive();
        } else if (preAdState == VideoAdState.AD_STATE_PREPARED) {
            return true;
        } else if (midAdState == VideoAdState.AD_STATE_PLAYING) {
            if (adController == null) {
                return false;
            }

            return adController.isPlayerPaused();
        } else if (postrollAdState == VideoAdState.AD_STATE_PLAYING) {
            if (adPlayer == null) {
                return false;
            }
            return adPlayer.isAdPaused();
        } else if (postrollAdState == VideoAdState.AD_STATE_PREPARED) {
            return true;
        } else if (playerState == PlayerMgrState.STATE_RUNNING) {
            if (player == null) {
                return false;
            }

            return player.isPaused();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        if (preAdState == VideoAdState.AD_STATE_NONE || preAdState == VideoAdState.AD_STATE_DONE) {
            if (midAdState == VideoAdState.AD_STATE_PLAYING) {
                if (adController == null) {
                    return false;
                }
                return adController.isPlayerPlaying();
            } else if (postrollAdState == VideoAdState.AD_STATE_PLAYING) {
                if (postrollAdState != VideoAdState.AD_STATE_PLAYING) {
                    return false;
                }

                if (adPlayer == null) {
                    return false;
                }

                return !adPlayer.isNotPlaying();
            } else if (playerState == PlayerMgrState.STATE_RUNNING) {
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

            return preAdBase.isPlayerActive();
        }
    }

    @Override
    public boolean isPlayingAD() {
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
        onClickPause((ViewGroup)videoView);
    }

    @Override
    public void onClickPause(ViewGroup adContainerView) {
        try {
            if (player == null) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "OnClickPause, mMediaPlayer is null ");
                return;
            }

            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnClickPause");
            player.pause();
            qualityReport.onPauseStart();
            statInfo.setPauseTime(System.currentTimeMillis());
            if (preAdState == VideoAdState.AD_STATE_PLAYING
                    || preAdState == VideoAdState.AD_STATE_CGIING
                    || preAdState == VideoAdState.AD_STATE_PREPARING
                    || preAdState == VideoAdState.AD_STATE_PREPARED
                    || midAdState == VideoAdState.AD_STATE_PLAYING
                    || postrollAdState == VideoAdState.AD_STATE_PLAYING) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OnClickPause, state is error, preAd: " + preAdState + ", midAd: " + midAdState + ", postrallAd: " + postrollAdState);
                return;
            }

            if (this.adMonitor == null && adContainerView != null && PlayerInfo.adEnabled) {
                this.adMonitor = VideoAdFactory.createPauseAd(context, adContainerView, adContext);
            }
            if (adMonitor != null) {

                adMonitor.setCallback(adListener2);
                if (this.userInfoListener != null) {
                    this.userInfo = this.userInfoListener.onGetUserInfo(this);
                }

                if (!playerVideoInfo.isScreenShotPage()) {
                    int videoWidth = player.getVideoWidth();
                    int videoHeight = player.getVideoHeight();
                    long curPos = player.getCurrentPosition();

                    View videoView = null;
                    if (this.videoView != null) {
                        videoView = this.videoView.getCurrentDisplayView();
                    }

                    // retryCount goes in as the stream format, matching its use since
                    // onPlayInfoData2.
                    adMonitor.startCaptureImage(videoView, capturePath, retryCount, curPos, videoWidth, videoHeight);
                    adMonitor.loadAd(playerVideoInfo, lastDefinition, userInfo);
                }
            }
        } catch (Exception e) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "Pause, Exception happened: " + e.toString());
        }
    }

    @Override
    public void onSkipAdResult(boolean isSkiped) {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OnSkipAdResult, isSucceed: " + isSkiped);
        if (isSkiped) {
            qualityReport.setSkipAdFlag(1);

            String cid = playerVideoInfo == null ? "" : playerVideoInfo.getCid();
            MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(cid);
            if (config == null) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onSkipAdClicked, config is null ");
                return;
            }

            try {
                if (VideoAdState.AD_STATE_DONE == preAdState || VideoAdState.AD_STATE_NONE == preAdState) {
                    if (VideoAdState.AD_STATE_PLAYING == midAdState || VideoAdState.AD_STATE_PREPARED == midAdState) {
                        midAdState = VideoAdState.AD_STATE_DONE;
                        isPreRollPlaying = false;
                        pauseAdState = VideoAdState.AD_STATE_NONE;

                        if (adController != null) {
                            if (adController.isWarnerAd() && config.isSpecielDealForSkipWarner) {
                                adController.resumeCountdown();
                            } else {
                                adController.closeVideo();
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
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OnSkipAdResult, state error, preAd: " + preAdState + ", postrollAd: " + postrollAdState);
                        return;
                    } else {
                        if (adPlayer != null) {
                            if (adPlayer.isWarnerVideo() && config.isSpecielDealForSkipWarner) {
                                adPlayer.resumeAd();
                            } else {
                                adPlayer.closeAd();
                                adPlayer.destroy();
                                adPlayer = null;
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
                        if (preAdBase.isWarnerVideo() && config.isSpecielDealForSkipWarner) {
                            preAdBase.startAd();
                        } else {
                            preAdBase.closeVideo();
                            preAdBase.release();
                            preAdBase = null;
                            preAdState = VideoAdState.AD_STATE_DONE;
                            // Message 900008 with false continues the main video after the closed
                            // pre-roll.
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
                        adController.resumeCountdown();
                    }
                } else if (VideoAdState.AD_STATE_DONE == postrollAdState || VideoAdState.AD_STATE_NONE == postrollAdState) {
                    Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OnSkipAdResult, state error, preAd: " + preAdState + ", postrollAd: " + postrollAdState);
                    return;
                } else {
                    if (adPlayer != null) {
                        adPlayer.resumeAd();
                    }
                }
            } else {
                if (preAdBase != null) {
                    preAdBase.startAd();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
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
        // The handler must exist before validation, which rejects a null handler.
        initHandler();

        if (context != null) {
            this.context = context.getApplicationContext();
        }

        if (videoView != null) {
            videoView.addViewCallBack(viewCallBack);
        }

        // Non-positive start and end positions mean from the beginning and to the end.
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
        this.mPlayerVideoInfo = playerVideoInfo;
        this.userInfo = userInfo;
        this.mUserInfo = userInfo;
        lastDefinition = PlayerInfo.getLastDefinition(this.context, playerVideoInfo,
                defaultType);
        hasStarted = false;
        hasPrepared = false;
        pendingPlayerState = PlayerMgrState.STATE_IDLE;
        if (UIconfig.isAvailable && enableUiController) {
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
        danmuStatus = danmuState.STATE_INIT;

        // A missing cid falls back to the vid, so per-cid ad config lookups get a key.
        if (TextUtils.isEmpty(playerVideoInfo.getCid())) {
            playerVideoInfo.setCid(playerVideoInfo.getVid());
        }
        // Play mode SHORT_VIDEO, in any letter case, gives ad type 1; anything else gives 0.
        adType = "SHORT_VIDEO".equalsIgnoreCase(playerVideoInfo.getPlayMode()) ? 1 : 0;

        // Authorization is checked before the parameters. Both failures report code 123, with 105
        // for authorization and 101 for bad parameters; the state leaves IDLE first, since
        // notifyError drops errors of an idle (stopped) player.
        if (!AuthManager.isAuthorized()) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OpenMediaPlayer fail, because unAuthorized or authorized failed!");

            playerState = PlayerMgrState.STATE_ERROR;
            notifyError(123, 105, 0, 0, "", null);
            return;
        }

        // validate the input parameters
        boolean isValid;
        if (playerVideoInfo == null) {
            Logger.logFormat("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "isValidForInParam ,videoInfo is null", new Object[0]);
            isValid = false;
        } else if (this.context == null) {
            Logger.logFormat("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "isValidForInParam ,context is null", new Object[0]);
            isValid = false;
        } else if (handler == null) {
            Logger.logFormat("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "isValidForInParam ,eventHandler is null", new Object[0]);
            isValid = false;
        } else if (!TextUtils.isEmpty(playerVideoInfo.getVid()) && playerVideoInfo.getPlayType() >= 1
                && playerVideoInfo.getPlayType() <= 5) {
            // Reached with a non-empty vid and play type 1 to 5; the listeners ListenerManager
            // requires must also be registered.
            if (eventListener != null && eventListener.hasRequiredListeners()) {
                isValid = true;
            } else {
                Logger.logFormat("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mOnVideoPreparedListener or mOnCompletionListener is null", new Object[0]);
                isValid = false;
            }
        } else {
            Logger.logFormat("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "isValidForInParam ,videoInfo.getEpisode() is null or vid is empty or type wrong", new Object[0]);
            isValid = false;
        }

        if (!isValid) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OpenMediaPlayer fail, because param is invalid!");

            playerState = PlayerMgrState.STATE_ERROR;
            notifyError(123, 101, 0, 0, "", null);
            return;
        }

        IRDauReporter.reportDau(this.context);

        long startPos2 = startPosition;
        long endPos2 = endPosition;

        AppConfig.setServerUrl(userInfo.getUin());
        AppConfig.setExtraInfo(playerVideoInfo.getReportExtraInfo());
        AppConfig.setCdnUrl(userInfo.getWx_openID());
        AppConfig.setExtraParams(playerVideoInfo.getReportInfoMap());
        AppConfig.setUserId(userInfo.getVuserId());
        AppConfig.setAppVersion(userInfo.getOpenId());
        AppConfig.setPlatform(userInfo.getAccessToken());


        if (TVK_UserInfo.LOGINTYPE.LOGIN_QQ == userInfo.getLogintype()) {
            AppConfig.setMediaType(1);
        } else if (TVK_UserInfo.LOGINTYPE.LOGIN_WX == userInfo.getLogintype()) {
            AppConfig.setMediaType(2);
        } else {
            AppConfig.setMediaType(0);
        }

        adHelper2.reset();
        adReport.reset();
        statInfo.reset();

        {
            reporter.reset();
            reportListener = new AdBusyChecker(this);
            reporter.setAdListener(reportListener);

            reporter.setPlayerInfo(userInfo, playerVideoInfo, lastDefinition,
                    startPos2, endPos2, isReplay);
        }
        qualityReport.reset();

        qualityReport.setSkipReport(playerVideoInfo.isScreenShotPage());
        qualityReport.setUpcDesc(userInfo.getUpc());
        qualityReport.setSourceType(playerVideoInfo.getSourceType());

        qualityReport.setPlayStartPosition(startPos2);

        qualityReport.setExtraInfo(playerVideoInfo.getReportExtraInfo());
        qualityReport.setVip(userInfo.isVip());
        qualityReport.setSsid(SystemInfo.getWifiSsid(AppConfig.getContext()));
        qualityReport.setBssid(SystemInfo.getWifiBssid(AppConfig.getContext()));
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

        // Report play type: live 2, online VOD 1, types 3 and 4 give 3.
        if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE == playerVideoInfo.getPlayType()) {
            adHelper2.setPlayType(2);
            qualityReport.setPlayType(2);

            adReport.setPlayType(2);
            qualityReport.setVid(playerVideoInfo.getVid());
        } else if (TVK_PlayerVideoInfo.PLAYER_TYPE_ONLINE_VOD == playerVideoInfo.getPlayType()) {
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

        // A replay keeps the previous serial; only a new open raises openCount and gets a fresh
        // UUID.
        if (false == isReplay) {
            openCount++;

            UUID uuid = UUID.randomUUID();
            qualityReport.setPlaySerial(uuid.toString());

            reporter.setFlowId(uuid.toString());
            adHelper2.setSharedState(AdReportParams.sharedState);
            qualityReport.init(this.context, adHelper2, openCount);
        }

        qualityReport.setSdCard(SystemInfo.isSdCardMounted());

        qualityReport.setPlayStatus(0);
        // Play status: 3 with both a start and an end, 1 with only a start, 2 with only an end, 0
        // with neither.
        if (startPos2 > 0 && endPos2 > 0) {
            qualityReport.setPlayStatus(3);
        } else if(startPos2 > 0) {
            qualityReport.setPlayStatus(1);
        } else if(endPos2 > 0) {
            qualityReport.setPlayStatus(2);
        } else {
            qualityReport.setPlayStatus(0);
        }

        reporter.setUin(userInfo.getUin());
        qualityReport.setWxOpenId(userInfo.getWx_openID());
        qualityReport.setVid(playerVideoInfo.getVid());
        qualityReport.setVideoType(playerVideoInfo.getTypeID());
        if (playerVideoInfo.getCid() == null
                || playerVideoInfo.getCid()
                .equals(playerVideoInfo.getVid())
                || playerVideoInfo.getCid().equals("")) {
        } else {
            qualityReport.setAlbum(playerVideoInfo.getCid());
        }
        qualityReport.setPayType(playerVideoInfo.getPayType());

        if (isReplay) {
            qualityReport.setDefinition(lastDefinition);
        } else {
            qualityReport.setDefinition(lastDefinition);
        }

        if (true == isReplay) {
            qualityReport.setReplay(true);
        }

        // A negative port means no proxy port and is not reported. The local p2p proxy, which
        // served on a port, is not part of this build, so there is none.
        int proxyPort = -1;
        if (proxyPort >= 0) {
            qualityReport.setProxyPort(proxyPort);
        }

        // Only an idle manager or one stopped waiting to continue may open; any other state is
        // mid-session.
        if (playerState != PlayerMgrState.STATE_IDLE && playerState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "OpenMediaPlayer, state error: " + playerState + " vid: "
                    + playerVideoInfo.getVid() + " lastDef: " + lastDefinition + " startpos: " + startPos + ", playMode: "
                    + playerVideoInfo.getPlayMode() + " vip: " + userInfo.isVip() + " name: "
                    + playerVideoInfo.getVideoName() + ", screenshot: " + playerVideoInfo.isScreenShotPage());
            return;
        }

        preAdState = VideoAdState.AD_STATE_NONE;
        midAdState = VideoAdState.AD_STATE_NONE;
        postrollAdState = VideoAdState.AD_STATE_NONE;

        playerState = PlayerMgrState.STATE_CGIING;
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OpenMediaPlayer, vid: " + playerVideoInfo.getVid() + " lastDef: "
                + lastDefinition + " startpos: " + startPos + " endpos: " + endPos + ", playMode: " + playerVideoInfo.getPlayMode()
                + " vip: " + userInfo.isVip() + " name: " + playerVideoInfo.getVideoName()
                + ", screenshot: " + playerVideoInfo.isScreenShotPage());
        // The request itself starts on the handler thread.
        handler.post(new OpenStateCheckTask(this));

        if ((PlayerInfo.enableTargetIdReport) && (this.danmuManager != null)) {
            this.danmuManager.reset();
            if ((MediaPlayerConfig.PlayerConfig.get_targetid_mode == 2) && (this.danmuStateCallBack != null)) {
                this.danmuManager.requestTargetId(playerVideoInfo.getVid(), playerVideoInfo.getPlayType());
            }
        }
    }
	private int internalMsgWhat;	
	String videoTag;

	@Override
	public void openMediaPlayerByUrl(Context ctx,final String videoUrl,final long startpos,final long endpos)
	{
		openMediaPlayerByUrl(ctx, videoUrl, startpos, endpos, null, null);
	}
	
	@Override
	public synchronized void openMediaPlayerByUrl(Context ctx, final String videoUrl,
	                                              final long startpos, final long endpos,
	                                              final TVK_UserInfo userinfo,
	                                              final TVK_PlayerVideoInfo videoinfo)
	{
		initHandler();
		
		this.context = ctx.getApplicationContext();
		if(videoView != null) {
			videoView.addViewCallBack(viewCallBack);
		}
		retryCount = 0;
		userInfo = userinfo;
		if (userInfo == null)
		{
			userInfo = new TVK_UserInfo();
		}

		playerVideoInfo = videoinfo;
		if (playerVideoInfo == null)
		{
			playerVideoInfo = new TVK_PlayerVideoInfo();
			if(NetworkHelper.isLocalFile(videoUrl))
			{
				playerVideoInfo.setPlayType(5);
			}
			else
			{
				playerVideoInfo.setPlayType(4);
			}			
		}
		mPlayerVideoInfo = playerVideoInfo;
		if (UIconfig.isAvailable && enableUiController) {
			if (null == uiController) {
				uiController = UIControllerFactory.createController(MediaPlayerManager.this.context);
				if (controllerClickListener != null) {
					uiController.setOnControllerClickListener(controllerClickListener);
					controllerClickListener = null; // 使用过后就置null，防止覆盖已转移至内部的listener
					if(null != uiController){
						uiController.initController(MediaPlayerManager.this.context, userInfo, playerVideoInfo,
								"", startPosition, endPosition);
					}
				}
			}

			MainThreadPoster.post(new OpenStateCheckTask(this));
		}

		//鉴权检查
		if (!AuthManager.isAuthorized())
		{
			// Unauthorized opens fail with code 105 and an empty URL with 101. Both go out as
			// error 123; the state leaves IDLE first, since notifyError drops errors of an idle
			// player.
			int errorCode = 105;
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG, "OpenMediaPlayerByUrl fail, because unAuthorized or authorized failed!");
			playerState = PlayerMgrState.STATE_ERROR;
			notifyError(123, errorCode,  0, 0, "", null);
			return;
		}

		if(TextUtils.isEmpty(videoUrl))
		{
			int errorCode = 101;
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG, "OpenMediaPlayerByUrl fail, because param is invalid!");
			playerState = PlayerMgrState.STATE_ERROR;
			notifyError(123, errorCode, 0, 0, "", null);
			return;
		}

		IRDauReporter.reportDau(this.context);
		TVK_PlayerVideoInfo myVideoInfo = playerVideoInfo;
		// reportSource is static and counts URL opens across all managers.
		reportSource++;
		adHelper2.reset();
		adReport.reset();

		adHelper2.setUrl(videoUrl);
		TVK_UserInfo myUserInfo = new TVK_UserInfo();

		reporter.init();
		reportListener = new AdBusyCheckerAlt(this);
		reporter.setAdListener(reportListener);
		reporter.setPlayerInfo(myUserInfo, myVideoInfo, "", startpos, endpos, isReplay);
		//上报，提前记录场景id
		qualityReport.reset();
		UUID scenesId = UUID.randomUUID();
		qualityReport.setRequestId(scenesId.toString());
		//上报，提前记录PID
		reporter.setPid(scenesId.toString());
		// Report play type: 5 when the extra params carry channelid, 6 for a local file, 4
		// otherwise.
		if(myVideoInfo.getExtraParamsMap() != null
						&& myVideoInfo.getExtraParamsMap().get("channelid")!= null)
		{
			qualityReport.setPlayType(5);
			adHelper2.setPlayType(5);
			adReport.setPlayType(5);
		}
		else if(NetworkHelper.isLocalFile(videoUrl)){
			qualityReport.setPlayType(6);
			adHelper2.setPlayType(6);
			adReport.setPlayType(6);
		}
		else {
			qualityReport.setPlayType(4);
			adHelper2.setPlayType(4);
			adReport.setPlayType(4);
		}
		adHelper2.setStep(AdReportParams.DEFAULT_STEP);
		qualityReport.reportAd(context, adHelper2, reportSource);
		adReport.setUrl(videoUrl);
		statInfo.reset();

		if (playerState != PlayerMgrState.STATE_IDLE && playerState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)
		{
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG, "OpenMediaPlayerByUrl, state error: " + playerState + " url: " + videoUrl + " startpos: " + startpos);
			return;
		}

		preAdState = VideoAdState.AD_STATE_NONE;
		midAdState = VideoAdState.AD_STATE_NONE;
		postrollAdState = VideoAdState.AD_STATE_NONE;
		// The state is PREPARING while playAdIfNeeded runs and then CGIED, the state
		// playVideoAfterAd needs to open the URL after the ad.
		playerState = PlayerMgrState.STATE_PREPARING;
		currentUrl = videoUrl;
		playUrls = null;
		capturePath = videoUrl;
		videoTag = "";
		startPosition = startpos;
		endPosition = endpos;
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG, "OpenMediaPlayerByUrl, url: " + videoUrl + " startpos: " + startpos);

		playAdIfNeeded();

		playerState = PlayerMgrState.STATE_CGIED;
		if (VideoAdState.AD_STATE_NONE != preAdState && VideoAdState.AD_STATE_DONE != preAdState)
		{
			int preAdTimeoutValue = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid()).get_ad_timeout * 1000;
			// Example: an ad timeout of 5 s runs AdTimeoutTask after 5000 ms.
			handler.postDelayed(new AdTimeoutTask(this), preAdTimeoutValue);
		}else{
			openMediaPlayerByUrl2();
		}

		startStatTimer();
	}

	@Override
	public void pause()
	{
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG, "Pause");
		try {
			if (preAdState == VideoAdState.AD_STATE_PLAYING
							|| preAdState == VideoAdState.AD_STATE_CGIING
							|| preAdState == VideoAdState.AD_STATE_PREPARING
							|| preAdState == VideoAdState.AD_STATE_PREPARED ) {
				if (null == preAdBase) {
					Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG, "Pause, state is error");
					return;
				}
				preAdBase.pauseAd();
				return;
			}

			if (midAdState == VideoAdState.AD_STATE_PLAYING) {

				if (null == adController) {
					Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG, "Pause, mMidAdBase is null");
					return;
				}

				adController.pauseAd();
				return;
			}

			if (postrollAdState == VideoAdState.AD_STATE_PLAYING) {
				if (null == adPlayer) {
					Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG, "Pause, state is error");
					return;
				}
				adPlayer.pauseAd();
				return;
			}
		} catch (Exception e){
			Logger.printException(TAG, e);
		}

		try {
			if (player == null) {
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, TAG, "Pause, mMediaPlayer is null ");
				return;
			}

			player.pause();
			if (danmuManager != null) {
				danmuManager.pause();
			}
			qualityReport.onPauseStart(); //表报记录用
			statInfo.setPhaseTwo();
			reporter.onPause();
		}catch (Exception e){
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, TAG, "Pause, Exception happened: " + e.toString());
		}
	}

	@Override
	public void pauseDownload() {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG, "pauseDownload,network switch");
		//掐断下载任务
		ProxyRegistry.getProxyController().pauseTask(playId);
	}

	@Override
	public void release()
	{
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_VERBOSE, TAG, "release!");
		freeNetWorkFlowListener = null;
		userInfoListener = null;
		if (eventListener != null)
		{
			eventListener.clearListeners();
		}

		if(BatteryInfo.isInitialized()){
			BatteryInfo.unregister();
		}

		if(connectivityReceiver != null)
		{
			try
			{
				context.unregisterReceiver(connectivityReceiver);
				connectivityReceiver = null;
			}catch(Exception e){

			}
		}
		
		if (uiController != null) {
			uiController.release();
		}

		if (handlerThread != null) {
			handlerThread.quit();
		}
	}

	@Override
	public void removeAdMidPagePresent()
	{
		if(preAdState == VideoAdState.AD_STATE_PLAYING && preAdBase != null){
			preAdBase.removeAdMidPage();
		}
		else if(midAdState == VideoAdState.AD_STATE_PLAYING && adController != null){
			adController.removeAdMidPage();
		}
		else if(postrollAdState == VideoAdState.AD_STATE_PLAYING && adPlayer != null){
			adPlayer.removeAdMidPage();
		}
		else if(midAdState2 == VideoAdState.AD_STATE_PLAYING && adLoader != null){
			adLoader.removeMidPage();
		}
		else if(null != adMonitor){
			adMonitor.removeMidPage();
		}
	}

	@Override
	public void resumeDownload() {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG, "resumeDownload,network switch");
		//恢复下载任务
		ProxyRegistry.getProxyController().resumeTask(playId);
	}

	@Override
	public void seekTo(int position)
	{		
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG, "SeekTo, state: " + playerState + ", postionMilsec = " + position);
		if(PlayerMgrState.STATE_IDLE == playerState 
						|| PlayerMgrState.STATE_CGIING == playerState
						|| PlayerMgrState.STATE_CGIED == playerState
						|| PlayerMgrState.STATE_PREPARING == playerState)
		{
			if( player == null )
			{
				startPosition = position;
				return ;
			}
			try
			{
				player.seekTo(position, 2);
			}catch(Exception e)
			{
				Logger.log("MediaPlayerManager.java" ,0, Logger.LEVEL_WARN, TAG, "SeekTo, Exception happened: " + e.toString());
				Logger.printException(TAG, e);
			}
			this.seekPosition = position;
			return ;
		}
		
		if(playerState != PlayerMgrState.STATE_RUNNING
						&& PlayerMgrState.STATE_PREPARED != playerState)
		{
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG, "SeekTo, state error: " + playerState);
			return;
		}

		try
		{
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG, "SeekTo, position: " + position + ", state: " + playerState);
			if(adLoader != null && VideoAdState.AD_STATE_NONE != midAdState2 && VideoAdState.AD_STATE_DONE != midAdState2){
				midAdState2 = VideoAdState.AD_STATE_DONE;
				adLoader.releaseAd();
				adLoader = null;
			}
			adHelper = null;
			if (netVideoInfo != null && 2 != netVideoInfo.getState())
			{
				// Example: a preview time of 360 s and a target of 400000 ms stop the player and
				// end playback through onPermissionTimeout.
				if (position >= netVideoInfo.getPrePlayTime() * 1000L) // 拖到试看时间后，禁止再播放
				{
					Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG, "seekto(), vod handlePermissionTimeout");
					if(player != null)
					{
						player.stop();
					}
					onPermissionTimeout(null);
					return;
				}
			}

			long currentTime = System.currentTimeMillis();
			// The first seek only arms needReport; later seeks report the segment with last code 2
			// before starting a new one.
			if (needReport)
			{
				statInfo.setLastCode(2); // 拖动时，记录上一段播放的时间
				statInfo.setLoadTime(currentTime);
				//表报上报
				qualityReport.reportPlaybackStats(context, statInfo, reportSource);
			}
			else
			{
				needReport = true;
			}
						
			statInfo.setOpenTime(getCurrentPostion());
			statInfo.setPauseTime(position);
			statInfo.setSeekTime(currentTime);
			player.seekTo(position, 2);
			if(danmuManager != null){
				danmuManager.seekTo(position);
			}
			reporter.onSeekStart();
			qualityReport.onDragSeek();
		}catch(Exception e)
		{
			// A failed seek disarms the segment report.
			needReport = false;
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, TAG, "SeekTo, Exception happened: " + e.toString());
			Logger.printException(TAG, e);
		}
	}

	@Override
	public void setAdMaxWin()
	{
		if (VideoAdState.AD_STATE_DONE == preAdState || VideoAdState.AD_STATE_NONE == preAdState) // PreAd
		{
			if (VideoAdState.AD_STATE_DONE == postrollAdState || VideoAdState.AD_STATE_NONE == postrollAdState) // PostrollAd
			{
				if (VideoAdState.AD_STATE_DONE == midAdState || VideoAdState.AD_STATE_NONE == midAdState) // MidAd
				{	
					Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG, "OnSkipAdResult, state error, preAd: " + preAdState + ", postrollAd: " + postrollAdState);
				}
				else
				{
					if(adController != null){
					adController.setMiniView(false);
					}
				}
			}
			else
			{
				if(adPlayer != null){
					adPlayer.setMiniWindow(false);
				}
			}
		}
		else
		{
			if(preAdBase != null){
				preAdBase.setMiniWindow(false);
			}
		}
		
		if(uiController != null){
			uiController.dealMiniWindow(false);
		}
	}

	@Override
	public void setAdMinWin()
	{
		if (VideoAdState.AD_STATE_DONE == preAdState || VideoAdState.AD_STATE_NONE == preAdState) // PreAd
		{
			if (VideoAdState.AD_STATE_DONE == postrollAdState || VideoAdState.AD_STATE_NONE == postrollAdState) // PostrollAd
			{
				if (VideoAdState.AD_STATE_DONE == midAdState || VideoAdState.AD_STATE_NONE == midAdState) // MidAd
				{
					Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, TAG, "OnSkipAdResult, state error, preAd: " + preAdState + ", postrollAd: " + postrollAdState);
				}
				else
				{
					if(adController != null){
						adController.setMiniView(true);
					}
				}
			}
			else
			{
				if(adPlayer != null){
					adPlayer.setMiniWindow(true);
				}
			}	
		}
		else
		{
			if(preAdBase != null){				
				preAdBase.setMiniWindow(true);
			}
		}
		
		if(uiController != null){
			uiController.dealMiniWindow(true);
		}
	}

	@Override
	public void setAdServerHandler( Object object )
	{
		this.adContext = object;
	}

	@Override
	public boolean setCurrentAudioTrack( int track ) {
		if( player == null )
			return false;

		return player.setAudioTrack( track );
	}

	@Override
	public boolean setCurrentSubtitle( int index ) {
		if( player == null )
			return false;

		return player.setSubtitle( index );
	}


	@Override
	public boolean setExternalSubtitlePath( String path, String language, int delayTime ) {
		if( player == null )
			return false;

		return player.setExternalSubtitle( path, language, delayTime );
	}

	@Override
	public void setLoopback(boolean isLoopback)
	{
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, TAG, "setLoopback, isLoopback: " + isLoopback);
		this.isLoopback = isLoopback;
		if(player != null)
		{
			player.setLoopback(this.isLoopback);	
		}
	}

	@Override
	public void setOnAdClickedListener(
			TVK_IMediaPlayer.OnAdClickedListener listener)
	{
		eventListener.addAdClickedListener(listener);
	}

	@Override
	public void setOnCaptureImageListener(TVK_IMediaPlayer.OnCaptureImageListener listener)
	{
		eventListener.addCaptureImageListener(listener);
	}

	@Override
	public void setOnCompletionListener(
			TVK_IMediaPlayer.OnCompletionListener listener)
	{
		eventListener.addCompletionListener(listener);
	}

	@Override
	public void setOnControllerClickListener(TVK_IMediaPlayer.OnControllerClickListener listener) {
		if (uiController != null) {
			uiController.setOnControllerClickListener(listener);
			listener = null;
		}
		controllerClickListener = listener;
	}

	@Override
	public void setOnDanmuCallback(TVK_IMediaPlayer.DanmuCallback callback) {
		if(danmuManager != null) {
			danmuManager.setDanmuCallback(callback);
		}
	}

	@Override
	public void setOnDanmuStateCallBack(TVK_IMediaPlayer.OnDanmuStateCallBack callBack) {
		danmuStateCallBack = callBack;
		if(danmuManager != null) {
			danmuManager.setDanmuStateCallBack(danmuStateCallBack);
		}
	}

	@Override
	public void setOnErrorListener(TVK_IMediaPlayer.OnErrorListener listener)
	{
		eventListener.addErrorListener(listener);
	}

	@Override
	public void setOnExternalSubtitleInfoListener( TVK_IMediaPlayer.OnExternalSubtitleInfoListener listener ) {
		eventListener.addExternalSubtitleInfoListener(listener);
	}

	@Override
	public void setOnGetUserInfoListener( TVK_IMediaPlayer.OnGetUserInfoListener listener ) {
		userInfoListener = listener;
	}


	@Override
	public void setOnGetVideoPlayUrlListener( TVK_IMediaPlayer.OnGetVideoPlayUrlListener listener ) {
		eventListener.addGetVideoPlayUrlListener(listener);
	}

	@Override
	public void setOnInfoListener(TVK_IMediaPlayer.OnInfoListener listener)
	{
		eventListener.addInfoListener(listener);
	}

	@Override
	public void setOnLogoPositonlistener(
			TVK_IMediaPlayer.OnLogoPositonlistener listener)
	{
		eventListener.addLogoPositionListener(listener);
	}

	@Override
	public void setOnMidAdListener(
			TVK_IMediaPlayer.OnMidAdListener listener)
	{
		eventListener.addMidAdListener(listener);
	}

	@Override
	public void setOnNetVideoInfoListener(
			TVK_IMediaPlayer.OnNetVideoInfoListener listener)
	{
		eventListener.addNetVideoInfoListener(listener);
	}

	@Override
	public void setOnPermissionTimeoutListener(
			TVK_IMediaPlayer.OnPermissionTimeoutListener listener)
	{
		eventListener.addPermissionTimeoutListener(listener);
	}

	@Override
	public void setOnPostrollAdListener(
			TVK_IMediaPlayer.OnPostrollAdListener listener)
	{
		eventListener.addPostrollAdListener(listener);
	}



	@Override
	public void setOnPreAdListener(
			TVK_IMediaPlayer.OnPreAdListener listener)
	{
		eventListener.addPreAdListener(listener);
	}

	@Override
	public void setOnSeekCompleteListener(
			TVK_IMediaPlayer.OnSeekCompleteListener listener)
	{
		eventListener.addSeekCompleteListener(listener);
	}

	@Override
	public void setOnVideoPreparedListener(
			TVK_IMediaPlayer.OnVideoPreparedListener listener)
	{
		eventListener.addVideoPreparedListener(listener);
	}

	@Override
	public void setOnVideoPreparingListener(
			TVK_IMediaPlayer.OnVideoPreparingListener listener)
	{
		eventListener.addVideoPreparingListener(listener);
	}

	@Override
	public void setOnVideoSizeChangedListener(
			TVK_IMediaPlayer.OnVideoSizeChangedListener listener)
	{
		eventListener.addVideoSizeChangedListener(listener);
	}

	@Override
	public boolean setOutputMute(boolean isOutputMute)
	{
		this.isOutputMute = isOutputMute;
		
		try{
			if(preAdState != VideoAdState.AD_STATE_DONE && preAdState != VideoAdState.AD_STATE_NONE && preAdBase != null){
				preAdBase.setMuted(isOutputMute);
			}
			else if(postrollAdState != VideoAdState.AD_STATE_DONE && postrollAdState != VideoAdState.AD_STATE_NONE && adPlayer != null){
				adPlayer.setMuted(isOutputMute);
			}
			else if(midAdState != VideoAdState.AD_STATE_DONE && midAdState != VideoAdState.AD_STATE_NONE && adController != null){
				adController.setMuted(isOutputMute);
			}
			
			if(player != null){
				return player.setOutputMute(isOutputMute);
			}
		}catch(Exception e)
		{

		}
		
		return false;
	}

	@Override
	public void setTcpTimeOut( int timeout, int retrytimes )
	{
		customTimeout = timeout;
		customRetryTimes= retrytimes;
	}

	/**
	 * 设置缩放系数
	 * @param w 宽
	 * @param h 高
	 * @param radio 缩放系数
	 */
	@Override
	public void setVideoScaleParam( int w, int h, float radio )
	{
		if( videoView != null )
			videoView.setScaleParam( w, h, radio );
	}



	@Override
	public void setXYaxis(int xyaxis)
	{
		if(videoView != null)
		{
			videoView.setXYaxis(xyaxis);
		}
	}

	private int maxRequestTimes;
	private int roundingMultiple;
	private int switchOffsetForward;

	IRDauCallback irDauCallback;

	@Override
	public synchronized void skipAd() {
		String cid = PlayerInfo.getPlatform();
		// 默认只支付此
		if (false == "10303".equalsIgnoreCase(cid)) {
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
					"skipAd failed, forbidden to do");
			return;
		}

		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
				"skipAd directly, pre: " + preAdState + ", mid: " + midAdState + ", postroll: " + postrollAdState);

		qualityReport.setSkipAdFlag(1);
		boolean isSpeSkipWarner = false;
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid());
		if (null == config) {
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
					"onSkipAdClicked, config is null ");
			return;
		}
		// 如果前贴未放完
		if (VideoAdState.AD_STATE_DONE != preAdState && VideoAdState.AD_STATE_NONE != preAdState) {
			try {
				if (null == preAdBase) {
					preAdState = VideoAdState.AD_STATE_DONE;
				} else {
					if (preAdBase.isWarnerVideo() && config.isSpecielDealForSkipWarner) {
						isSpeSkipWarner = true;
						preAdBase.skipAd();
					} else {
						preAdBase.closeVideo();
						preAdBase.release();
						preAdBase = null;
						preAdState = VideoAdState.AD_STATE_DONE;
					}
				}
				if(!isSpeSkipWarner)
				sendFlagMessage(false); // 发送进行后续流程的标志
			} catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
			}
			return;
		}
		// 如果是中插广告
		else if (VideoAdState.AD_STATE_PLAYING == midAdState
				|| VideoAdState.AD_STATE_PREPARED == midAdState) {
			try {
				if (null == adController) {
					midAdState = VideoAdState.AD_STATE_DONE;
					isPreRollPlaying = false;
					pauseAdState = VideoAdState.AD_STATE_NONE;
				} else {
					if (adController.isWarnerAd() && config.isSpecielDealForSkipWarner) {
						isSpeSkipWarner = true;
						adController.skipAd();
					} else {
						midAdState = VideoAdState.AD_STATE_DONE;
						isPreRollPlaying = false;
						pauseAdState = VideoAdState.AD_STATE_NONE;
						adController.closeVideo();
						adController.release();
						adController = null;
					}
				}
				if (!isSpeSkipWarner && null != player)
					// 调用continue播放播放器
					player.start();
			} catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
			}
			return;
		}
		// 如果是后贴未放
		if (VideoAdState.AD_STATE_DONE == postrollAdState
				|| VideoAdState.AD_STATE_NONE == postrollAdState) {
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
					"skipAd, state error, preAd: " + preAdState
							+ ", mMidAdState:" + midAdState + ", postrollAd: "
							+ postrollAdState);
			return;
		} else { // 如果是后贴广告
			try {
				if (null == adPlayer) {
					postrollAdState = VideoAdState.AD_STATE_DONE;
				} else {
					if (adPlayer.isWarnerVideo() && config.isSpecielDealForSkipWarner) {
						isSpeSkipWarner = true;
						adPlayer.skipAd();
						return;
					} else {
					adPlayer.closeAd();
					adPlayer.destroy();
					adPlayer = null;
					postrollAdState = VideoAdState.AD_STATE_DONE;
					}
				}
				if (!isSpeSkipWarner)
					stopPostrollAd();
			} catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
			}
			return;
		}
	}

	@Override
	public void start() {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "start, state: " + playerState
						+ ", midAdState: " + midAdState
						+ ", postrollAdState: " + postrollAdState);

		int result = AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		if(true != PlayerInfo.ignoreAudioFocus) {
			if (audioManager == null) {
				audioManager =
						(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			}
			//播放器请求焦点
			if (hasAudioFocus == false) {
				result = audioManager.requestAudioFocus(
						audioFocusListener,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);

				hasAudioFocus =
						(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
			}

			result = hasAudioFocus
					? AudioManager.AUDIOFOCUS_REQUEST_GRANTED
					: AudioManager.AUDIOFOCUS_REQUEST_FAILED;
		}

		// 如果前贴正在预加载，或者锁屏后重加载
		if (VideoAdState.AD_STATE_PREPARING == preAdState
				|| (VideoAdState.AD_STATE_PREPARED == preAdState)
				|| (VideoAdState.AD_STATE_PREPARED == postrollAdState)) {
			startVideo();
			if (uiController != null) {
				uiController.informJustStart(true);
			}
		}
		// 如果中贴正在加载或已加载，或者锁屏重加载
		else if (((VideoAdState.AD_STATE_PREPARED == midAdState) || (VideoAdState.AD_STATE_PLAYING == midAdState))
				&& adController != null && adController.isPlayPending()) { // lock screen while playing mid ad
			startVideo();
			if (uiController != null) {
				uiController.informJustStart(true);
			}
		} else if (PlayerMgrState.STATE_PREPARED == playerState // 播放器已准备好
				&& (preAdState == VideoAdState.AD_STATE_NONE || preAdState == VideoAdState.AD_STATE_DONE) // 前贴不需要播放，有可能前贴出错才无法播放
				&& ((postrollAdState == VideoAdState.AD_STATE_NONE) || (VideoAdState.AD_STATE_DONE == postrollAdState))) // 后贴不需要播放，有可能后贴出错才无法播放
		{
			if (uiController != null) {
				uiController.informJustStart(false);
			}

			startVideo();

			// In full screen, VipSkipAdTask is posted to the handler thread after the start.
			if (isFullScreen) {
				handler.post(new VipSkipAdTask(this));
			}
		} else {
			resumeVideo();
		}

		this.statInfo.setPhaseOne();
	}

	@Override
	public void startPlayDanmu() {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "startPlayDanmu mDanmuState: " + danmuStatus
				+ "mbulletm" + danmuManager + "mvideoView== " + videoView);

		//因为弹幕是和播放器绑定生命周期，所以要在播放器还没有准备好开始弹幕的情况下要暂存状态
		if(danmuManager == null && danmuStatus == danmuState.STATE_INIT){
			if(playerState != PlayerMgrState.STATE_IDLE) {
				danmuStatus = danmuState.STATE_STARTING;
			}
			return;
		}

		if(danmuManager == null || videoView == null){
			return;
		}

		if(danmuStatus == danmuState.STATE_INIT || danmuStatus == danmuState.STATE_CGIED){
			if(danmuStatus == danmuState.STATE_CGIED && !TextUtils.isEmpty(danmuUrl)){
				danmuManager.setDanmuUrl(danmuUrl);
			}
			danmuManager.play(this, playerVideoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE, (ViewGroup) videoView);
		} else {
			danmuManager.setRunning(true);
		}
		danmuStatus = danmuState.STATE_RUNNING;
	}

	@Override
	public void stop() {
		this.stop(false);
	}

	@Override
	public synchronized void stop(boolean switching) {
		if (uiController != null) {
			uiController.resetUI();
		}

		if (playerState == PlayerMgrState.STATE_IDLE) {
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "Stop, state error: "
					+ playerState);
			return;
		}

		try {
			try {
				long finishTimeStamp = System.currentTimeMillis();
				if (needReport) {
					this.statInfo.setLastCode(4);
					statInfo.setLoadTime(finishTimeStamp);

					qualityReport.reportPlaybackStats(context, statInfo, reportSource);
				}

				if(true == isBackgroundPlay && null != reporter){
					reporter.onSwitchPlay(switching);
				}

				if (!switching && true == isBackgroundPlay) {
					if (null != player) {
						qualityReport.setPlayerType(player.getPlayerType());
						qualityReport.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
						qualityReport.setBufferPercent(player.getBufferPercent());
						qualityReport.setBufferingPosition((int) player.getCurrentPosition());
					}

					reportPlayerInfo();
				}

				if (false == switching) {
					resetStatus();
				}

				reportAdState(0);

				if (preAdBase != null) {
					Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Stop, stop ad");
					preAdBase.closeVideo();
					preAdBase.closeVideo();
				}

				if (adMonitor != null) {
					adMonitor.close();
				}

				// 停止拉取广告数据
				if (null != adLoader) {
					adLoader.closeAd();
				}

				if (null != adPlayer) {
					adPlayer.cancelAd();
					adPlayer.closeAd();
				}

				if (null != adController) {
					adController.closeVideo();
					adController.release();
					adController = null;
				}
			} catch (Exception e) {
				Logger.logException("MediaPlayerMgr", e);
			}

			if (null == player) {
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
						"Stop, Pointer 'mMediaPlayer' is NullPointer!!");
				if (this.playId > 0 && downloadProxy != null) {
					Logger.log(
							"MediaPlayerManager.java", 0,
							Logger.LEVEL_DEBUG,
							"MediaPlayerMgr",
							"FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
							this.playId);
					downloadProxy.pauseTask(this.playId);
					downloadProxy.setStatsReporter((ProxyStats) null);
					this.playId = -1;
				}
				reset();
				return;
			}

			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Stop, position: "
					+ this.player.getCurrentPosition());

			// important to release mCaptureHelper
			if (null != captureHelper) {
				captureHelper.stopCapture();
			}

			this.player.stop();
			this.player = null;

			if (this.playId > 0 && downloadProxy != null) {
				Logger.log(
						"MediaPlayerManager.java", 0,
						Logger.LEVEL_DEBUG,
						"MediaPlayerMgr",
						"FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
						this.playId);
				downloadProxy.pauseTask(this.playId);
				downloadProxy.setStatsReporter((ProxyStats) null);
				this.playId = -1;
			}
			reset();
			return;
		} catch (Exception e) {
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
					"Stop, Exception happened: " + e.toString());
			Logger.logException("MediaPlayerMgr", e);
			reset();
		}
	}

	@Override
	public void stopPlayDanmu() {
		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "stopPlayDanmu mDanmuState: "
				+ danmuStatus);
		// Stopping leaves danmuStatus unchanged, so a later startPlayDanmu resumes with
		// setRunning(true) instead of replaying.
		if (danmuStatus == danmuState.STATE_INIT) {
			return;
		}
		if (danmuManager != null) {
			danmuManager.setRunning(false);
		}
	}

	@Override
	public void switchDefinition(String videoFormat) {
		if (playerState == PlayerMgrState.STATE_IDLE) {
			throw new IllegalStateException("state error, player not running");
		}

		if (playerVideoInfo == null || playerVideoInfo.getPlayType() == 4
				|| playerVideoInfo.getPlayType() == 4) {
			throw new IllegalStateException("state error, none definition to choose");
		}

		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "switchDefinition, switch to: "
				+ videoFormat);

		Context c = context;
		TVK_UserInfo u = userInfo;
		TVK_PlayerVideoInfo pi = playerVideoInfo;
		long currentPosition = getCurrentPostion();
		long endPos = endPosition;

		stop(true);

		// isReplay is set after stop(true) because the reset inside stop clears it.
		isReplay = true;
		openMediaPlayer(c, u, pi, videoFormat, currentPosition, endPos);

	}

	@Override
	public synchronized void updatePlayerVideoView(IVideoViewBase videoview) {
		// 输入检查处理
		if (videoview == this.videoView) {
			Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
					"updatePlayerVideoView, the same");
			return;
		}

		Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "updatePlayerVideoView, is null: "
				+ (videoview == null));
		// 去掉前一个view的监听事件，解除
		IVideoViewBase videoViewTmp = videoView;
		if (videoViewTmp != null) {
			videoViewTmp.removeViewCallBack(viewCallBack);
		}

		// 重新赋值，设置
		videoView = videoview;

		// 通知广告模块视图改变
		if (null != preAdBase) {
			preAdBase.setVideoView(videoView);
		}

		if (null != adLoader) {
			adLoader.setVideoView(videoView);
		}

		if (null != adPlayer) {
			adPlayer.setVideoView(videoView);
		}

		if (videoView != null) {
			videoView.addViewCallBack(viewCallBack);

			if (videoView instanceof TVK_PlayerVideoView_Scroll) {
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"updatePlayerVideoView, is TVK_PlayerVideoView_Scroll"
								+ ", ready:" + videoView.isSurfaceReady()
								+ ", NO: " + videoView.getSeriableNO());

			} else {
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"updatePlayerVideoView, is TVK_PlayerVideoView"
								+ ", ready:" + videoView.isSurfaceReady()
								+ ", NO: " + videoView.getSeriableNO());
			}

			if (((ViewGroup) videoView).getParent() == null
					|| ((ViewGroup) videoView).getRootView() == null) {
				Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
						"updatePlayerVideoView, parent is null:");
				videoView = null;
			}

			// 如果是停止播放了，恢复
			if (PlayerMgrState.STATE_STOPPED_CAN_CONTINUE == this.playerState
					&& videoView != null && videoView.isSurfaceReady()) {
				onSurfaceCreated();
			}
		}

		if (UIconfig.isAvailable && enableUiController) {
			MainThreadPoster.post(new PlayerMgrTickTask(this));
		}

		if (enableDanmu) {
			danmuManager = (videoView != null && videoView instanceof TVK_PlayerVideoView_Scroll) ? DanmuViewFactory.create(context, 2) :
					DanmuViewFactory.create(context, 1);
			if (danmuManager != null && videoView != null
					&& danmuManager != null) {
				if (videoView instanceof ViewGroup) {
					MainThreadPoster.post(new AdViewAttachRunnable(this));
				}
			}
		}

		if (player != null) {
			player.updateVideoView(videoView);
		}
	}

	@Override
	public void updateUserInfo(TVK_UserInfo userInfo) {
		this.userInfo = userInfo;
	}

    /** 广告事件监听回调 */
    private AdCallback adLoaderListener;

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
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "PlayerCore msg arrives: "
                    + getErrorName(msgNames, msg.what) + ", value: " + msg.what);
            switch (msg.what)
            {
                case 0:
                {
                    onPlayComplete(msg);
                    break;
                }
                case 1:
                {
                    // Seek completion closes the segment opened by seekTo with last code 1 and
                    // disarms needReport.
                    needReport = false;
                    statInfo.setLastCode(1);
                    statInfo.setLoadTime(System.currentTimeMillis());
                    qualityReport.reportPlaybackStats(context, statInfo, reportSource);

                    // 打点seek结束事件
                    reporter.onSeekEnd();
                    qualityReport.onSeekEnd();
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

                    // The size is stored before the logo is recalculated, which needs both sides
                    // above 0.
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
                    handleSelfPlayerError3(msg);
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
                    if(player != null && player.getPlayerType() == PlayerInfo.PLAYER_TYPE_SYSTEM){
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
                    // A finished download has nothing to buffer, so buffering events are dropped.
                    if (downloadProxy != null && downloadProxy.isCompleted(playId))
                    {
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                                "Offline or Download-Completed files. No buffering...");
                    }
                    else
                    {
                        int event = 20;

                        if (21 == msg.what)
                        {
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
                        // Live buffering is timed only while playing: a start opens the interval
                        // once, and an end closes an open one.
                        if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE == playerVideoInfo.getPlayType() && !qualityReport.isLiveBuffering()
                                && isPlaying() && 21 == msg.what)
                        {
                            //如果不再缓冲中,收到了缓冲起始的提示,那么打点缓冲
                            qualityReport.onLiveBufferingStart();
                            return;
                        }
                        if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE == playerVideoInfo.getPlayType() && qualityReport.isLiveBuffering()
                                && isPlaying() && 22 == msg.what)
                        {// 如果在缓冲中,收到了结束缓冲的提示,结束打点缓冲
                            qualityReport.onLiveBufferingEnd();
                            return;
                        }
                    }

                    break;
                }
                case 23:
                {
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
                    String liveUrl = (String) msg.obj;
                    try
                    {
                        Uri uri = Uri.parse(liveUrl);
                        String liveHost = uri.getHost();
                        if (!TextUtils.isEmpty(liveHost))
                        {
                            qualityReport.setSvrIp(liveHost);
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "parse liveurl throws exceptions");
                    }
                    break;
                }
                case 28:
                {
                    if (!isPlayingAD() && reporter != null)
                    {
                        if (player != null)
                        {
                            reporter.setErrorCode(player.getLastErrorCode());
                        }
                        reporter.reportPlayStep(msg.arg1);
                    }
                    break;
                }
                case 29:
                {
                    // Connect time arrives in ms and is reported in whole seconds. Example: 2500
                    // gives 2.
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
                        try
                        {
                            handleSelfPlayerError(msg);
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
                            adReport.setState(AdReportParams.STATE_CREATE);
                            qualityReport.reportAd(context, adReport, reportSource);
                            // create postroll ad player
                            adPlayer = VideoAdFactory.createPostrollAd(context, videoView, adContext);
                            try
                            {
                                // A null ad player puts the state back to NONE, so inspectBuffer
                                // may ask again on a later tick.
                                if (null != adPlayer)
                                {
                                    adPlayer.setListener(postrollAdListener);
                                    if (null != userInfoListener)
                                    {
                                        userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                                    }
                                    adPrepareStartTime = System.currentTimeMillis();
                                    postrollAdState = VideoAdState.AD_STATE_CGIING;
                                    adPlayer.loadAd(playerVideoInfo, definition, userInfo);
                                }
                                else
                                {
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
                                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, view is null:");
                                midAdState = VideoAdState.AD_STATE_NONE;
                                break;
                            }
                            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, start create mid ad");
                            break;
                        }
                        case 900003:
                        {
                            if (null == videoView)
                            {
                                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, view is null:");
                                midAdState = VideoAdState.AD_STATE_NONE;
                                break;
                            }
                            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, start create mid ad");
                            // create mid ad player
                            adLoader = VideoAdFactory.createMidAdPlayer(context, videoView, adContext);
                            try
                            {
                                // Loads only when both the mid ad player and adHelper exist;
                                // otherwise midAdState2 returns to NONE.
                                if (null != adLoader && null != adHelper)
                                {
                                    if (null != userInfoListener)
                                    {
                                        userInfo = userInfoListener.onGetUserInfo(MediaPlayerManager.this);
                                    }

                                    adLoader.setAdListener(ivbAdListener);
                                    midAdState2 = VideoAdState.AD_STATE_CGIING;
                                    adLoader.loadAd(curMidAd.index, curMidAd.adType, playerVideoInfo, definition, userInfo);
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
                            onGetLiveInfoFailed(MediaPlayerManager.this, (LiveProgInfo) msg.obj);
                            break;
                        }
                        case 900008:
                        {
                            // arg1 1 means the ad was played.
                            int result = msg.arg1;
                            playVideoAfterAd(result == 1 ? true : false);
                            break;
                        }
                        default:
                        {
                            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                                    "MediaPlayerManager.handleMessage() doesn't handle this msg!!");
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }}
