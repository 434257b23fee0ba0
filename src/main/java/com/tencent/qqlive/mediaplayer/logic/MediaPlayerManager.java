package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.api.ProxyListener;
import com.tencent.httpproxy.api.ProxyPlayInfo;
import com.tencent.httpproxy.api.ProxyVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.danmu.core.DanmuManager;
import com.tencent.qqlive.mediaplayer.live.LivePlayer;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.OfflineReport;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.uicontroller.api.PlayerUiController;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.AdItem;
import com.tencent.qqlive.mediaplayer.videoad.VideoIvbAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoMidAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAd;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAd;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Player manager that owns the base player, ad players, reports and state flags for one playback.
 * The annotation silences lint's HandlerLeak check for handlers declared in this class.
 */
@SuppressLint({"HandlerLeak"})
public class MediaPlayerManager implements TVK_IMediaPlayer {
    // Shared by every instance, not per player.
    static int sPlayerIndex;
    private Timer statTimer;
    EventHandler eventHandler;
    private ImageCapture imageCapture;
    PlayerUiController uiController;
    List<AdItem> adItemList;
    AdItem currentAdItem;
    List<AdItem> midAdItemList;
    AdItem currentMidAdItem;
    private PendingError pendingError;
    ProxyVideoInfo proxyVideoInfo;
    LiveProgInfo liveProgInfo;
    long liveTimestamp;
    DanmuManager danmuManager;
    AudioManager audioManager;
    private TVK_IMediaPlayer.OnDanmuStateCallBack danmuStateCallBack;
    private String currentUrl;
    Object syncObject;
    TVK_IMediaPlayer.OnGetUserInfoListener userInfoListener;
    private TVK_IMediaPlayer.OnFreeNewWorkFlowListener freeNetWorkFlowListener;
    private PlayerQualityReport2.AdListener2 qualityReportListener;
    IPlayerBase player;
    VideoPreAd preAd;
    VideoPauseAd pauseAd;
    VideoPostrollAd postrollAd;
    VideoMidAd midAd;
    VideoIvbAd ivbAd;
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
    int playId;
    ProxyPlayInfo proxyPlayInfo;
    private int retryIndex;
    TVK_PlayerVideoInfo playerVideoInfo;
    TVK_UserInfo userInfo;
    int playMode;
    long startPosition;
    private long endPosition;
    String reportTag;
    boolean isSwitchingDefinition;
    private boolean hasStarted;
    private PlayerMgrState lastState;
    private IPlayerBase.PlayerState basePlayerState;
    private long playStartTime;
    private long bufferStartTime;
    private long cgiTimestamp;
    private boolean isReplay;
    VideoAdState preAdState;
    VideoAdState pauseAdState;
    VideoAdState postrollAdState;
    VideoAdState midAdState;
    VideoAdState ivbAdState;
    boolean hasPrepared;
    boolean hasSwitchedToSystem;
    private boolean isAudioOnly;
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
    private int adType;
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
    private int lastBufferPercent;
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
    int reportSource;
    private IVideoViewBase.IVideoViewCallBack viewCallBack;
    ProxyListener proxyListener;
    LivePlayer.LiveCallback liveCallback;
    private PlayStateHelper playStateHelper;
    private int retryLimit;
    private int retryCount;
    private int retryInterval;
    private VideoPreAd.VideoPreAdListener preAdListener;
    private VideoPauseAd.VideoPauseAdCallback pauseAdListener;
    private VideoPostrollAd.VideoPostrollAdListener postrollAdListener;
    VideoMidAd.VideoMidAdListener midAdListener;
    private VideoIvbAd.VideoIvbAdListener ivbAdListener;
    ImageCapture.CaptureCallback captureListener;
    private ManagerReceiver connectivityReceiver;
    private TVK_IMediaPlayer.OnControllerClickListener controllerClickListener;
    danmuState danmuStatus;
    boolean hasAudioFocus;
    AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private boolean enableUiController;
    private boolean isDestroyed;
    PlayerMgrState playerState;
    private PlayerMgrState pendingPlayerState;
    Context context;
    IVideoViewBase videoView;
    ListenerManager eventListener;
    private SparseArray<String> msgNames;
    private SparseArray<String> formatMap;
    private SparseArray<String> playerNames;
    SparseArray<String> definitionNames;
    private SparseArray<String> errorCodeNames;
    private HashMap<String, String> definitionNames2;
    PlayerQualityReport qualityReport;
    PlayerQualityReport2 qualityReport2;
    AdInfo adHelper2;
    OfflineReport adReport;
    Counters adEventListener;
    PlaybackStats statInfo;

    public MediaPlayerManager(Context context, IVideoViewBase view) {
        // Internal message codes sit at 900001 and up, so they share the msgNames table below
        // without clashing with the base-player codes (0–29, 1000s, 2000s).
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
        this.proxyPlayInfo = null;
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
        this.reportSource = 0;
        this.viewCallBack = new MgrViewCallBack(this);
        this.proxyListener = new MgrProxyListener(this);
        this.liveCallback = new MgrLiveCallback(this);
        this.playStateHelper = null;
        this.retryLimit = 5;
        this.retryCount = 0;
        this.retryInterval = 0;
        this.preAdListener = new MgrPreAdListener(this);
        this.pauseAdListener = new MgrPauseAdListener(this);
        this.postrollAdListener = new MgrPostrollAdListener(this);
        this.midAdListener = new MgrMidAdListener(this);
        this.ivbAdListener = new MgrIvbAdListener(this);
        this.captureListener = new MgrCaptureCallback(this);
        this.connectivityReceiver = null;
        this.controllerClickListener = null;
        this.danmuStatus = danmuState.STATE_INIT;
        this.hasAudioFocus = false;
        this.audioFocusListener = new MgrAudioFocusListener(this);
        this.enableUiController = false;
        this.isDestroyed = false;
        // Logged once per manager, together with the player version.
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "Create MediaPlayerManager, version: " + PlayerInfo.getVersion());
        this.preAdState = VideoAdState.AD_STATE_NONE;
        this.postrollAdState = VideoAdState.AD_STATE_NONE;
        this.pauseAdState = VideoAdState.AD_STATE_NONE;
        this.playerState = PlayerMgrState.STATE_IDLE;
        this.pendingPlayerState = PlayerMgrState.STATE_IDLE;
        // Only the application context is kept, so the manager never pins the caller's Activity.
        // The receiver below is registered on this context and must be unregistered through the
        // same one.
        this.context = context.getApplicationContext();
        this.videoView = view;
        this.userInfo = new TVK_UserInfo();
        this.eventListener = new ListenerManager();
        // Name table keyed by message code. Any new internal or player code needs a key that no
        // other entry here uses, or put() overwrites the earlier name.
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
        // Keys are lower-case definition codes. "mp4" and "hd" share one label, so rewriting "mp4"
        // to "hd" keeps the shown text.
        this.definitionNames2 = new HashMap<>();
        this.definitionNames2.put("fhd", "蓝光  1080P");
        this.definitionNames2.put("hd", "高清  360P");
        this.definitionNames2.put("msd", "流畅 180P");
        this.definitionNames2.put("sd", "标清  270P");
        this.definitionNames2.put("mp4", "高清  360P");
        this.definitionNames2.put("shd", "超清  720P");
        // A null view is accepted; the callback is then never attached.
        if (this.videoView != null) {
            this.videoView.addViewCallBack(this.viewCallBack);
        }
        this.qualityReport = new PlayerQualityReport(this.context.getApplicationContext());
        this.qualityReport2 = new PlayerQualityReport2(this.context.getApplicationContext());
        this.adHelper2 = new AdInfo();
        this.adReport = new OfflineReport();
        this.adEventListener = new Counters();
        this.statInfo = new PlaybackStats();
        // Prints the current player configuration each time a manager is created.
        MediaPlayerConfig.PlayerConfig.printPlayerConfig();
        this.isDestroyed = false;
        // At this point the field is always null, having been set at construction, so every new
        // manager registers its own receiver.
        if (this.connectivityReceiver == null) {
            this.connectivityReceiver = new ManagerReceiver(this);
            IntentFilter connFilter = new IntentFilter();
            // Listens for the platform connectivity-change broadcast.
            connFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.context.registerReceiver(this.connectivityReceiver, connFilter);
        }
    }

    // Mutates and returns the same object, or null for null input. The code "mp4" (any case) is
    // rewritten to "hd" with the "hd" display name. A name is filled from the table only when it
    // is empty, so a caller-supplied name survives.
    private TVK_NetVideoInfo.DefnInfo normalizeDefinition(TVK_NetVideoInfo.DefnInfo definitionInfo) {
        if (definitionInfo == null) {
            return null;
        }
        if (definitionInfo.getmDefn().equalsIgnoreCase("mp4")) {
            definitionInfo.setmDefn("hd");
            definitionInfo.setmDefnName(this.definitionNames2.get("hd"));
        }
        if (TextUtils.isEmpty(definitionInfo.getmDefnName())) {
            // The table lookup is case-sensitive against lower-case keys. A code missing from the
            // table leaves the name null.
            definitionInfo.setmDefnName(this.definitionNames2.get(definitionInfo.getmDefn()));
        }
        return definitionInfo;
    }

    // Guarantees a non-null current definition. A missing one becomes a new "hd" entry with vip 0,
    // while an existing one is normalized in place. A null definition list is seeded with that
    // current definition.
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
        // The current definition is added only when no list exists. An existing list is left
        // untouched even if it lacks the current definition.
        if (netInfo.getDefinitionList() == null) {
            netInfo.addDefinition(netInfo.getCurDefinition());
        }
        return netInfo;
    }

    // An "hd" entry already in the list is replaced when its display name differs; an identical one is kept as is.
    private TVK_NetVideoInfo updateDefinitionList(TVK_NetVideoInfo netInfo, TVK_NetVideoInfo.DefnInfo definitionInfo) {
        // The definition must be non-null, because its code is read right after normalizing.
        // Normalizing rewrites the caller's object in place.
        TVK_NetVideoInfo.DefnInfo defInfo = normalizeDefinition(definitionInfo);
        boolean isNeedRemove = false;
        boolean isNeedAdd = true;
        TVK_NetVideoInfo.DefnInfo removeInfo = null;
        // Replacement logic applies only to an "hd" definition (any case) and only when a list
        // already exists.
        if (defInfo.getmDefn().equalsIgnoreCase("hd") && netInfo.getDefinitionList() != null) {
            Iterator<TVK_NetVideoInfo.DefnInfo> iterator = netInfo.getDefinitionList().iterator();
            while (iterator.hasNext()) {
                TVK_NetVideoInfo.DefnInfo item = iterator.next();
                if (item.getmDefn().compareToIgnoreCase("hd") != 0) {
                    continue;
                }
                // The incoming name is compared with the table's "hd" name, not with the listed
                // item's name. For example, an incoming "mp4" entry becomes "hd" / "高清  360P",
                // matches, and nothing is added. An incoming "hd" entry named "超清  720P" replaces
                // the first listed "hd" entry.
                if (defInfo.getmDefnName().compareToIgnoreCase(this.definitionNames2.get("hd")) != 0) {
                    removeInfo = item;
                    isNeedRemove = true;
                } else {
                    isNeedAdd = false;
                }
                // Only the first "hd" entry in the list is considered. Any later "hd" entries are
                // neither removed nor compared.
                break;
            }
        }
        if (netInfo.getDefinitionList() != null && isNeedRemove && removeInfo != null) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "isNeedRemove");
            // The entry is removed only after the loop has ended. Removing it through the list
            // while its iterator is live would, for standard collections, throw
            // ConcurrentModificationException.
            netInfo.getDefinitionList().remove(removeInfo);
        }
        // If the list holds no "hd" entry, or the incoming code is not "hd", the definition is
        // always appended.
        if (isNeedAdd) {
            netInfo.addDefinition(defInfo);
        }
        return netInfo;
    }

    class Counters {
        int averageKb;
        int elapsed;
        int misses;
    }

    // Static and weakly referencing the manager, so a registered receiver does not keep a
    // discarded manager alive.
    static class ManagerReceiver extends BroadcastReceiver {
        private WeakReference<MediaPlayerManager> managerRef;

        public ManagerReceiver(MediaPlayerManager mgr) {
            this.managerRef = new WeakReference<>(mgr);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The network info is refreshed before the manager check, so it is updated even after
            // the manager has been collected.
            SystemInfo.refreshNetworkInfo(context);
            MediaPlayerManager mgr = this.managerRef.get();
            // The manager may already be collected; the broadcast is then ignored apart from the
            // refresh above.
            if (mgr == null) {
                return;
            }
            MediaPlayerManager.onNetworkChanged(mgr, context);
        }
    }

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

    public enum VideoAdState {
        AD_STATE_NONE, AD_STATE_CGIING, AD_STATE_PREPARING, AD_STATE_PREPARED, AD_STATE_PLAYING, AD_STATE_DONE
    }

    public enum PlayerMgrState {
        STATE_IDLE, STATE_CGIING, STATE_CGIED, STATE_PREPARING, STATE_PREPARED, STATE_RUNNING, STATE_COMPLETE, STATE_ERROR, STATE_STOPPED_CAN_CONTINUE
    }
}
