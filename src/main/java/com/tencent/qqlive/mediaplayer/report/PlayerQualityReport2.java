/*
 * Collects playback-quality data for one play and sends it as key/value events through
 * StatServiceImpl. Player callbacks such as setPlayerInfo, onUrlReady, onPrepared, onStartPlay,
 * the pause, seek and stall pairs, onStop, onSwitchPlay and onPlayError update timing fields. They
 * then set the shared scratch fields val, val1, val2 and bitrate and call reportStep, which
 * filters the step and sends a snapshot of every field as "boss_cmd_player_process". Live plays
 * that pass a sampling draw also send "boss_cmd_player_hit_tap_process". That report is built by
 * buildPlayerParams at start, on a 60-second Timer and at end, and it drains per-interval
 * counters. init() must run before each play, and callers set the scratch fields right before each
 * reportStep because stale values are sent otherwise.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.b.ProxyRegistry;
import com.tencent.httpproxy.b.VideoInfo2;
import com.tencent.omg.stat.StatServiceImpl;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.TimeHelper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

public class PlayerQualityReport2 {
    /**
     * Values seen in this code: 0 idle, 1 loading (onPlayWithVinfo), 2 after the first prepare, 3
     * after onStartPlay, 6 during a stall and -1 after onPlayError. Values 3, 6 and -1 are written
     * as literals, not through the constants below.
     */
    private int playState = 0;
    /**
     * 0 after onSwitchPlay or reset, 2 after onPlayWithVinfo, 3 after the first prepare or
     * onStartPlay, and -1 after onPlayError. Stall and seek reports treat -1 as the error case.
     */
    private int playPhase = 0;

    /**
     * These two are compared with playState by onPrepared and onLoadingFinished.
     */
    private final int stateIdle = 0;
    private final int stateLoading = 1;

    /**
     * This second set starts again at 0, so 0 and 1 overlap with stateIdle and stateLoading; of
     * this set, onPrepared compares playState only with stateBuffering (2).
     */
    private final int statePrepared = 0;
    private final int statePlaying = 1;
    private final int stateBuffering = 2;
    private final int statePaused = 3;
    private final int stateStopped = 4;
    private final int stateError = 5;

    private String uin;// xx << qq号
    private String progId = "";// xx << 视频Id
    private int videoType = 0;// xx << 视频类型
    private int type = 0;// xx << 事件类型
    private int val = 0;// xx << 附加值
    private int bitrate = 0;// xx << 码率
    private int bufferType = 0;// xx << 缓冲类型
    private String videoUrl = "";// xx << 视频URL
    private String pid = "";// xx << 播放id
    private String rid = "";// xx << 上报序号
    private String playerVersion = "";// xx << 版本号
    private int downSpeed = 0;// xx << 下载速度
    private int maxSpeed = 0;// xx << 最大下载速度
    private int vFormat = 0;// 点播视频格式
    private int index = 0;// xx << 编号
    private int autoFormat = 0;// xx << 是否自适应
    private String createTime = "";// xx <<
    private int definition = 0;// 0未知 1msd 2sd 3hd/mp4 4shd 5fhd
    private int downloadType = 0;// xx << 下载类型
    private String errorMsg = "";// xx << 错误信息
    private String guid = "";// guid
    private int level = 0;// xx << 用户等级
    private String longitude = "";// xx <<
    private String latitude = "";// xx <<
    private int mcc = 0;// xx << MCC代号
    private String mdVersion = "";// xx << 广告SDK版本号
    private int mnc = 0;// xx << MNC代号
    private int network = 0;// xx << 网络类型
    private String pfVersion = "";// xx << 系统版本
    private String platform = "";// xx << 终端平台
    private int preDefinition = 0;// xx << 上个清晰度
    private int preFormat = 0;// xx << 上个格式
    private String ptag = "";// 渠道
    private int pTime = 0;// 播放时长
    private String pVersion = "";// xx << 平台版本号
    private int retryNum = 0;// xx << 重试次数
    private int sstrength = 0;// xx << 网络信号强度
    private int tpay = 0;// xx << 是否收费
    private int val1 = 0;// xx << 附加型值1
    private int val2 = 0;// xx << 附加型值2
    private String extraInfo = "";// 附加信息
    private String wxOpenId = "";// 微信openid

    /**
     * When null, onClipDownloadFinish, onFirstClipNum and onClipNum return at once, so no clip
     * data is gathered.
     */
    private AdListener2 adListener = null;// xx << 广告模块

    /**
     * Wall-clock milliseconds. startTime is set by onStartPlay; endTime is set by onStop,
     * onSwitchPlay or onPlayError just before getTotalDuration is read.
     */
    private long startTime = 0;
    private long endTime = 0;

    private long pauseDuration = 0;// 暂停持续时间
    private long pauseStart = 0;// 暂停起始时间
    /**
     * Keeps a second onPause from moving pauseStart and keeps onResume, onStop and onSwitchPlay
     * from adding the same pause twice.
     */
    private boolean isPaused = false;

    private long playWithVinfoTime = 0;// 播放开始机器时间
    private long firstLoadingDuration = 0;// 首次缓冲时长
    private long bufferStart = 0;// 缓冲开始时间
    private int useP2p;
    private long lastReadTime;

    TVK_PlayerVideoInfo playInfo = null;
    private TVK_UserInfo userInfo = null;
    private long lastPauseTime = 0;
    private boolean isAdPlaying = false;
    /**
     * Set by onLoadingUrlStart; reportAdPlayTime(0) measures ad play time from here.
     */
    private long loadingUrlStart = 0;
    /**
     * Zero means "not yet measured", so reportAdPlayTime(0) measures only once per reset.
     */
    private long adTotalPlayTime = 0;
    private TVK_NetVideoInfo netVideoInfo = null;

    LiveProgInfo liveProgInfo = null;
    String dsip = "";
    public long lastReportTime = 0;
    /**
     * Ensures firstClipNum is recorded only once between resets, by whichever clip callback sees a
     * clip first in a non-ad session with playInfo set.
     */
    private boolean clipReported = false;
    /**
     * Stays -1 until a clip is seen. onStallEnd and onClipDownloadFinish use it to pick the
     * first-clip steps (31, 32).
     */
    private int firstClipNum = -1;
    /**
     * Set by onFirstClipNum and onClipNum. It is the key for clipPlayCounts and the source of
     * lastClipNum when a seek ends.
     */
    private int currentClipNum = -1;
    /**
     * Starts at 7 and changes only through setLastStep. When it is 5 or 6, reportStep drops steps
     * 50, 51, 52 and 56.
     */
    private int lastStep = 7;
    /**
     * Clip number to the number of stall ends measured on that clip. onStallEnd increments it, and
     * onClipDownloadFinish reports the count as val.
     */
    private HashMap<Integer, Integer> clipPlayCounts;
    /**
     * Step to the number of times reportStep accepted it. This feeds the cap on steps 31, 51 and
     * 61.
     */
    private HashMap<Integer, Integer> stepCounts;
    /**
     * Turned into rid by nextReportSeq, so rid reads "1", "2", ... after each reset.
     */
    private long reportSeq = 0;

    private boolean isAd = false;
    private int streamType = 0;
    /**
     * Defaults to 2 and is changed only by setStreamType for stream types 5 to 8. It is sent as
     * val2 with step 30.
     */
    private int videoQuality = 2;

    private boolean isSeeking = false;
    private long seekStartTime;
    /**
     * Time from onPlayWithVinfo to onLoadingFinished. buildPlayerParams sends it as loadingtime
     * and clears it.
     */
    private long loadingDuration = 0;
    /**
     * seekDuration and adDuration are computed in onStartPlay and reported as val and val1 of step
     * 35.
     */
    private long seekDuration = 0;
    /**
     * Set when the ad listener reports an ad at first prepare. onStartPlay then measures
     * adDuration up to adStartTime instead of adEndTime.
     */
    private boolean firstAdShown = false;

    /**
     * lastClipNum is the clip that was current when the last seek ended. repeatCount counts stalls
     * that start on that same clip outside a seek.
     */
    private int lastClipNum;
    private int repeatCount;

    private boolean skipReport = false;
    private boolean isAdSession = false;
    private int playAdTime = 0;

    /**
     * True while no stall is open. onStall opens one only when this is true, and onStallEnd closes
     * it.
     */
    private boolean isStallEnded = true;
    /**
     * stallStartTime marks when the current stall began. stallBeginTime marks when the current
     * clip began, as set by the clip callbacks, and is the basis for steps 36, 56 and 66.
     */
    private long stallStartTime = 0;
    private long stallBeginTime = 0;

    /**
     * Stall count and total stall milliseconds since the last live report. buildPlayerParams sends
     * and clears both.
     */
    private long blockCount;
    private long blockTime;

    /**
     * Last clip and velocity seen by onClipDownloadFinish, so an identical repeat call is ignored.
     */
    private int lastClipNo = -1;
    private int lastVelocity = -1;

    /**
     * False after onFirstClipNum and true after onClipNum. isSeekClip() inverts it for the val1 of
     * steps 36 and 66.
     */
    private boolean isSeekClip;
    /**
     * Set once, only while still zero.
     */
    private long firstLoadStart;

    /**
     * Guarded by synchronized(this). It is replaced with a new Timer after each cancel because a
     * cancelled java.util.Timer cannot schedule again.
     */
    private Timer liveProcessTimer = null;
    TimeHelper timeHelper = null;
    /**
     * Milliseconds measured by timeHelper for the current live interval. buildPlayerParams sends
     * it rounded to seconds and clears it.
     */
    long prdLength;
    /**
     * 0 means not yet drawn, 1 means live reports are sent and 2 means they are off. It is drawn
     * once per reset from live_process_report_sample.
     */
    int liveProcessState;

    /**
     * Holds the start timestamp after markGetUrlStart and the elapsed milliseconds after
     * markGetUrlEnd.
     */
    private long getUrlTime;

    int lastSeekClip = -1;

    /**
     * reconnectCount and errorCode are sent and cleared by buildPlayerParams. onPlayError fills
     * errorCode only when it is still 0.
     */
    int reconnectCount;
    private int errorCode;
    String durl = "";
    private int cnnTime;

    /**
     * Lets setCnnTime store only the first value until reset() clears this flag.
     */
    private boolean cnnTimeSet;
    String cdn = "";
    String sdtFrom = "";
    /**
     * Both the first delay and the period of the live report Timer, 60 000 ms.
     */
    private static long reportIntervalMs = 60 * 1000;
    private int retryType;

    /**
     * Fills values that reset() never clears: platform, MCC, MNC, the ad SDK version and the OS
     * release. It also creates the timeHelper used for live interval lengths.
     */
    public PlayerQualityReport2(Context context) {
        super();
        isAdSession = false;
        setPlatform(PlayerInfo.getPlatform());
        setMcc(SystemInfo.getMcc(AppConfig.getContext()));
        setMnc(SystemInfo.getMnc(AppConfig.getContext()));
        try {
            // Reads the public static SDK_VERSION of the ad SDK class by reflection. If the class
            // or field is absent, the exception is logged and mdVersion stays "".
            Class<?> c = Class.forName("com.tencent.ads.utility.AdSetting");
            Field field = c.getField("SDK_VERSION");
            Object getter = field.get(null);
            this.setMdVersion(getter.toString());
        } catch (Exception e) {
            Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_WARN, "NewPlayerQualityReport",
                    "ad version" + e.toString());
        }
        this.setPfVersion(Build.VERSION.RELEASE);
        timeHelper = new TimeHelper();
    }

    // 1 when the current clip was not entered by a seek, else 0
    private int isSeekClip() {
        return !isSeekClip ? 1 : 0;
    }

    /**
     * Maps the system network type and class to the reported code. netType 4 gives 5 and 3 gives
     * 2. netType 2 gives 4 when subType is 2 or 3, and 3 otherwise. For any other netType, subType
     * 1 gives 1 and the rest give 0.
     */
    private void reportNetType() {
        int netType = SystemInfo.getNetworkType(AppConfig.getContext());
        int subType = SystemInfo.getNetworkClass(AppConfig.getContext());
        if (4 == netType) {
            setNetwork(5);
        } else if (3 == netType) {
            setNetwork(2);
        } else if (2 == netType) {
            if (2 == subType || 3 == subType) {
                setNetwork(4);
            } else {
                setNetwork(3);
            }
        } else if (1 == subType) {
            setNetwork(1);
        } else {
            setNetwork(0);
        }
    }

    /**
     * Example: reportSeq 0 becomes 1 and rid "1". It is called by onPrepared and onSeekEnd, so
     * each prepare or seek end opens a new rid.
     */
    private void nextReportSeq() {
        reportSeq += 1;
        rid = String.valueOf(reportSeq);
    }

    public int getPreFormat() {
        return this.preFormat;
    }

    /**
     * A zero argument asks for a measurement: on the first such call, playAdTime becomes now minus
     * loadingUrlStart (start 5 000, now 20 000 gives 15 000 ms). Later zero calls keep the earlier
     * value, and a nonzero argument is stored directly.
     */
    public void reportAdPlayTime(int adPlayTime) {
        if (adPlayTime == 0) {// 获取广告播放时长
            if (0 == adTotalPlayTime) {
                adTotalPlayTime = System.currentTimeMillis() - loadingUrlStart;
                Logger.log("", 0, Logger.LEVEL_INFO, "NewPlayerQualityReport", "广告播放时长mPreADTotalPlayTime =" + adTotalPlayTime);
                if (adTotalPlayTime > 100000000 || adTotalPlayTime < 0) {
                    firstLoadingDuration = 100000000;
                }
                adPlayTime = (int) adTotalPlayTime;
                this.setPlayAdTime(adPlayTime);
            }
        } else {
            this.setPlayAdTime(adPlayTime);
        }

        // Always records adEndTime; onStartPlay uses it to split ad time from the wait after the
        // ad.
        adEndTime = System.currentTimeMillis();
    }

    public String getPtag() {
        return ptag;
    }

    public int getPTime() {
        return pTime;
    }

    public String getPVersion() {
        return pVersion;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getRid() {
        return rid;
    }

    /**
     * First call wins: setCnnTime(120) then setCnnTime(80) keeps 120 until reset().
     */
    public void setCnnTime(int cnnTime) {
        if (!cnnTimeSet) {
            this.cnnTime = cnnTime;
            cnnTimeSet = true;
        }
    }

    public int getRetryNum() {
        return retryNum;
    }

    public int getSStrength() {
        return sstrength;
    }

    public int getTpay() {
        return tpay;
    }

    public int getType() {
        return type;
    }

    public int getVal() {
        return val;
    }

    public int getVal1() {
        return val1;
    }

    public int getVal2() {
        return val2;
    }

    /**
     * Refreshed from PlayerInfo on every call rather than cached.
     */
    public String getPlayerVersion() {
        playerVersion = PlayerInfo.getPlayerVersion();
        return playerVersion;
    }

    public int getVideoType() {
        return videoType;
    }

    /**
     * Prefers the proxy's current CDN URL and caches it in videoUrl. If that URL is null or empty,
     * the last stored URL, possibly "", is returned.
     */
    public String getVideoUrl() {
        String direUrl = FacadeFactory.getCurrentCdnUrl();
        if (direUrl != null && !TextUtils.isEmpty(direUrl))
            videoUrl = direUrl;
        return videoUrl;
    }

    /**
     * Clears per-play values. The constructor-filled values (platform, mcc, mnc, mdVersion,
     * pfVersion) survive, as do pid, guid, maxSpeed, playInfo, userInfo, isAd and videoQuality.
     * The maps become null and are recreated by init() or lazily where they are used.
     */
    public void reset() {
        uin = "";// xx << qq号
        progId = "";// xx << 视频Id
        videoType = 0;// xx << 视频类型
        type = 0;// xx << 事件类型
        val = 0;// xx << 附加值
        bitrate = 0;// xx << 码率
        bufferType = 0;// xx << 缓冲类型
        videoUrl = "";// xx << 视频URL
        rid = "";// xx << 上报序号
        playerVersion = "";// xx << 版本号
        downSpeed = 0;// xx << 下载速度
        vFormat = 0;// xx << 点播视频格式
        index = 0;// xx << 编号
        autoFormat = 0;// xx << 是否自适应
        createTime = "";// xx <<
        definition = 0;// xx <<
        downloadType = 0;// xx << 下载类型
        errorMsg = "";// xx << 错误信息
        level = 0;// xx << 用户等级
        longitude = "";// xx <<
        latitude = "";// xx <<
        network = 0;// xx << 网络类型
        preDefinition = 0;// xx << 上个清晰度
        preFormat = 0;// xx << 上个格式
        ptag = "";// 渠道
        pTime = 0;// 播放时长
        pVersion = "";// xx << 平台版本号
        retryNum = 0;// xx << 重试次数
        sstrength = 0;// xx << 网络信号强度
        tpay = 0;// xx << 是否收费
        val1 = 0;// xx << 附加型值1
        val2 = 0;// xx << 附加型值2
        liveProgInfo = null;
        dsip = "";
        startTime = 0;
        endTime = 0;
        pauseDuration = 0;
        pauseStart = 0;
        isPaused = false;
        repeatCount = 0;
        lastClipNum = 0;

        // After this, the next nextReportSeq yields rid "1".
        reportSeq = 0;
        rid = "";
        clipReported = false;

        wxOpenId = "";
        if (clipPlayCounts != null) {
            clipPlayCounts.clear();
            clipPlayCounts = null;
        }

        if (stepCounts != null) {
            stepCounts.clear();
            stepCounts = null;
        }

        adDuration = 0;
        seekDuration = 0;
        firstAdShown = false;

        lastPauseTime = 0;
        isAdPlaying = false;
        adTotalPlayTime = 0;

        firstLoadingDuration = 0;

        playState = 0;
        playPhase = 0;

        adListener = null;

        stallBeginTime = 0;

        lastClipNo = -1;
        lastVelocity = -1;
        currentClipNum = -1;
        lastSeekClip = -1;

        errorCode = 0;
        liveProcessState = 0;

        cnnTimeSet = false;
        setRetryType(0);
        setUseP2p(0);
    }

    public int getLastStep() {
        return lastStep;
    }

    /**
     * Seconds from onStartPlay to the end event. For example, startTime 1 000 and endTime 61 000
     * give 60. It returns 0 when play never started.
     */
    public int getTotalDuration() {// 视频总时长
        if (startTime <= 0){
            return 0;
        }else{
            return (int) (endTime - startTime) / 1000;
        }
    }

    /**
     * Total seconds minus paused seconds. A total of 60 with pauseDuration 4 000 ms gives 56.
     */
    public int getPlayedTime() {
        if (getTotalDuration() <= 0) {
            return 0;
        } else {
            return (int) (getTotalDuration() - pauseDuration / 1000);
        }
    }

    public int getSeekDuration() {
        return (int) seekDuration;
    }

    public int getAdDuration() {
        return (int) adDuration;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public boolean isAd() {
        return isAd;
    }

    /**
     * Ignored without playInfo or in an ad session. onStartPlay subtracts this time to get
     * adDuration.
     */
    public void markBufferStart() {
        if (playInfo == null || isAdSession)
            return;

        bufferStart = System.currentTimeMillis();
    }

    /**
     * Puts the report into the loading state (playState 1, phase 2) that onPrepared and
     * onLoadingFinished require before they time first loading.
     */
    public void onPlayWithVinfo() {
        playWithVinfoTime = System.currentTimeMillis();
        Logger.log("", 0, Logger.LEVEL_DEBUG, "NewPlayerQualityReport", "[playWithGetVinfoRet]");
        playState = stateLoading;
        playPhase = 2;
    }

    /**
     * Measures only while still loading from onPlayWithVinfo. The result goes out with the next
     * live report as loadingtime.
     */
    public void onLoadingFinished() {
        long currentTimeMillis = System.currentTimeMillis();
        if (stateLoading != playState || 2 != playPhase) {
            return;
        }

        loadingDuration = currentTimeMillis - playWithVinfoTime;
    }

    /**
     * reset() nulls both maps, so they are created here fresh for the new play.
     */
    public void init() {
        reset();
        clipPlayCounts = new HashMap<Integer, Integer>();
        stepCounts = new HashMap<Integer, Integer>();
    }

    /**
     * Sends one "boss_cmd_player_process" event for the given step, carrying every field as it
     * stands now. Fields are not cleared afterwards, so the current val, val1, val2 and bitrate go
     * with the step. Nothing is sent when the config flag is off, when the play type is excluded,
     * or when a filter below drops the step.
     */
    public void reportStep(int step) {
        long start = System.currentTimeMillis();
        if (!MediaPlayerConfig.PlayerConfig.is_allow_new_report) {
            return;
        }

        // With playInfo set, only online VOD plays and play type 3 pass. A null playInfo does not
        // stop the report.
        if (playInfo != null && TVK_PlayerVideoInfo.PLAYER_TYPE_ONLINE_VOD != playInfo.getPlayType() && 3 != playInfo.getPlayType()) {
            return;
        }

        boolean canReport = true;
        // A dropped step here is not counted in stepCounts.
        if ((5 == getLastStep() || 6 == getLastStep())
                && (50 == step || 51 == step || 52 == step || 56 == step)) {
            canReport = false;
        } else {
            if (stepCounts == null) {
                stepCounts = new HashMap<Integer, Integer>();
            }

            Integer cnt = stepCounts.get(step);
            if (cnt == null) {
                cnt = 0;
            }

            // Steps 31, 51 and 61 are capped. Counts 0 to 10 pass and are incremented, so 11
            // reports go out and the 12th onward are dropped without counting. Other steps are
            // counted but never capped.
            if ((31 == step || 51 == step || 61 == step) && cnt > 10) {
                canReport = false;
            } else {
                cnt += 1;
                stepCounts.put(step, cnt);
            }
        }

        if (!canReport) {
            Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_DEBUG, "NewPlayerQualityReport",
                    "[vodPlayerProcessReport] canReport return");
            return;
        }

        // ctime is the local time of this report, formatted on each call.
        SimpleDateFormat sdfSimpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        this.setCreateTime(sdfSimpleDateFormat.format(date));
        // Any Throwable from the proxy's version lookup is logged, and the previous pVersion is
        // kept.
        if (ProxyRegistry.getInfoStore() != null) {
            try {
                setPVersion(ProxyRegistry.getInfoStore().getCurrentVersion());
            } catch (Throwable e) {
                Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_ERROR, "NewPlayerQualityReport", e.toString());
            }
        }
        this.setSStrength(SystemInfo.getWifiSignalLevel(AppConfig
                .getContext()));
        reportNetType();
        // Starts from a copy of the default parameter properties so the step fields are added to a
        // new ReportParams.
        ReportParams UrlPlayerParams = ReportParamBuilder
                .buildDefaultParams();
        ReportParams vodPlayerParms = new ReportParams(
                UrlPlayerParams.getProperties());
        vodPlayerParms.put("BossId", 2626);
        vodPlayerParms.put("CheckSum", 681551751);
        vodPlayerParms.put("uin", getUin());
        vodPlayerParms.put("autoformat", getAutoFormat());
        vodPlayerParms.put("bi", getBitrate());
        vodPlayerParms.put("bt", getBufferType());
        vodPlayerParms.put("clspeed", getDownSpeed());
        vodPlayerParms.put("ctime", getCreateTime());
        vodPlayerParms.put("defn", getDefinition());
        vodPlayerParms.put("dltype", getDownloadType());
        vodPlayerParms.put("emsg", getErrorMsg());
        vodPlayerParms.put("vformat", getVFormat());
        vodPlayerParms.put("guid", getGuid());
        vodPlayerParms.put("idx", getIndex());
        vodPlayerParms.put("level", getLevel());
        vodPlayerParms.put("longitude", getLongitude());
        vodPlayerParms.put("latitude", getLatitude());
        vodPlayerParms.put("mcc", getMcc());
        vodPlayerParms.put("mdversion", getMdVersion());
        vodPlayerParms.put("mnc", getMnc());
        vodPlayerParms.put("network", getNetwork());
        vodPlayerParms.put("pfversion", getPfVersion());
        vodPlayerParms.put("pid", getPid());
        vodPlayerParms.put("platform", getPlatform());
        vodPlayerParms.put("predefn", getPreDefinition());
        vodPlayerParms.put("preformat", getPreFormat());
        vodPlayerParms.put("ptag", getPtag());
        vodPlayerParms.put("ptime", getPTime());
        vodPlayerParms.put("pversion", getPVersion());
        vodPlayerParms.put("rid", getRid());
        vodPlayerParms.put("rnum", getRetryNum());
        vodPlayerParms.put("sstrength", getSStrength());
        vodPlayerParms.put("step", step);
        vodPlayerParms.put("tpay", getTpay());
        vodPlayerParms.put("type", getType());
        vodPlayerParms.put("val", getVal());
        vodPlayerParms.put("val1", getVal1());
        vodPlayerParms.put("val2", getVal2());
        vodPlayerParms.put("version", getPlayerVersion());
        vodPlayerParms.put("vid", getProgId());
        vodPlayerParms.put("vt", getVideoType());
        vodPlayerParms.put("vurl", getVideoUrl());
        vodPlayerParms.put("openid", wxOpenId);

        // Adds the play-level fields and any app-wide extra parameters on top of the step fields.
        addCommonParams(vodPlayerParms);
        Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_INFO, "NewPlayerQualityReport",
                "播放流水上报: step = " + step + "; vodPlayerProcessReport parmas: " + vodPlayerParms);
        Properties prop = vodPlayerParms.getProperties();
        // Runs on the calling thread; the elapsed time is logged afterwards.
        StatServiceImpl.trackCustomKVEvent(
                AppConfig.getContext(), "boss_cmd_player_process",
                prop, StatHelper.getSpecifyReportedInfo());
        Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_INFO, "NewPlayerQualityReport",
                "report cost = " + (System.currentTimeMillis() - start));
    }

    /**
     * Reports a finished clip download once per distinct clip and velocity pair. It returns early
     * without an ad listener, while an ad plays that isAdPlaying does not know of, for clip
     * numbers of 0 or less, or for an exact repeat of the last call.
     */
    public void onClipDownloadFinish(int currentPlayClipNo, int velocity) {
        if(adListener == null)
        	return;
        Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_DEBUG, "NewPlayerQualityReport",
                "[onCurrentPlayClipDownLoadFinish]mAdListener.isPlayingAD() = " + adListener.isPlayingAd()
                + "; currentPlayClipNo = " + currentPlayClipNo + "; velocity = " + velocity);
        if ((adListener != null && adListener.isPlayingAd() && !this.isAdPlaying)
                || currentPlayClipNo <= 0) {
            return;
        }

        // For example, (4, 300) twice in a row reports once, but (4, 310) reports again.
        if (this.lastClipNo == currentPlayClipNo && this.lastVelocity == velocity) {
            return;
        }

        this.lastClipNo = currentPlayClipNo;
        this.lastVelocity = velocity;

        // The first clip can be recorded here if no clip callback has set it yet.
        if ((playInfo != null) && !this.isAdSession && !clipReported) {
            clipReported = true;
            firstClipNum = currentPlayClipNo;
            Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_DEBUG, "NewPlayerQualityReport",
                    "first clip Num = " + firstClipNum);
        }

        if (clipPlayCounts == null) {
            clipPlayCounts = new HashMap<Integer, Integer>();
        }

        // Both branches send the completed stall count for the clip as val and the velocity as
        // val1. The first clip reports as step 32 and any other clip as step 52.
        int step = 32;
        if (currentPlayClipNo == firstClipNum) {
            Integer count = clipPlayCounts.get(currentPlayClipNo);
            count = (count == null) ? 0 : count;

            this.setVal(count);
            this.setVal1(velocity);

            step = 32;
        } else {
            Integer count = clipPlayCounts.get(currentPlayClipNo);
            count = (count == null) ? 0 : count;

            this.setVal(count);
            this.setVal1(velocity);
            step = 52;
        }

        reportStep(step);
        // A download of the clip on which the last seek ended also reports step 62, with the
        // number of stalls that started on it outside a seek.
        if (currentPlayClipNo == lastClipNum) {
            this.setVal(repeatCount);
            this.setVal1(velocity);
            reportStep(62);
        }
    }

    /**
     * Marks the start of the clip used as the base for later clip timings, with isSeekClip false.
     * It uses the same early returns as onClipDownloadFinish.
     */
    public void onFirstClipNum(int clipNum) {
        if(adListener == null)
        	return;
        if ((adListener != null && adListener.isPlayingAd() && !this.isAdPlaying)
                || clipNum <= 0) {
            return;
        }

        if ((playInfo != null) && !this.isAdSession && !clipReported) {
            clipReported = true;
            firstClipNum = clipNum;
            Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_DEBUG, "NewPlayerQualityReport",
                    "first clip Num = " + firstClipNum);
        }

        stallBeginTime = System.currentTimeMillis();
        currentClipNum = clipNum;
        isSeekClip = false;
    }

    /**
     * Same as onFirstClipNum except that it sets isSeekClip true, so isSeekClip() gives 0 for
     * steps 36 and 66.
     */
    public void onClipNum(int clipNum) {
        if(adListener == null)
        	return;
        if ((adListener != null && adListener.isPlayingAd() && !this.isAdPlaying)
                || clipNum <= 0) {
            return;
        }

        if ((playInfo != null) && !this.isAdSession && !clipReported) {
            clipReported = true;
            firstClipNum = clipNum;
            Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_DEBUG, "NewPlayerQualityReport",
                    "first clip Num = " + firstClipNum);
        }

        currentClipNum = clipNum;
        stallBeginTime = System.currentTimeMillis();
        isSeekClip = true;
    }

    /**
     * Acts only while firstLoadingDuration is still 0, so the timing steps go out once per reset.
     * Each such call still advances rid.
     */
    public void onPrepared(int model, int what, int errCode, int extra, String detailInfo) {
        Logger.log("", 0, Logger.LEVEL_DEBUG, "NewPlayerQualityReport", "[onPrepared] mCurrentPlayState = " + playState);
        if (0 == firstLoadingDuration) {
            nextReportSeq();
            long currentTimeMillis = System.currentTimeMillis();
            // This branch needs the loading state from onPlayWithVinfo. onPlayError sets phase -1
            // before it calls here, so this branch is skipped on error.
            if (stateLoading == playState && 2 == playPhase) {
                firstLoadingDuration = currentTimeMillis - playWithVinfoTime;
                Logger.log("", 0, Logger.LEVEL_INFO, "NewPlayerQualityReport", "首次缓冲时长mFirstLoadingDuration=" + firstLoadingDuration);
                // Measured from markAdStart to playAdTime and sent as bitrate with step 6.
                adFirstLoading = (int) (getPlayAdTime() - getAdStartTime());

                setVal((int) firstLoadingDuration);
                // Step 6 is sent only for play types other than 3 and 4. val1 is 1 without an ad,
                // 2 when the listener says an ad is playing (this also sets firstAdShown), and 3
                // when marked as ad but the listener says none plays.
                if (null != playInfo && 3 != playInfo.getPlayType() && 4 != playInfo.getPlayType()) {
                    setVal1(0);
                    if (isAd()) {
                        if ((adListener != null && adListener.isPlayingAd())) {
                            setVal1(2);
                            firstAdShown = true;
                        } else {
                            setVal1(3);
                        }
                    } else {
                        setVal1(1);
                    }

                    setBitrate(getAdFirstLoading());
                    reportStep(6);
                }

                // Step 30 sends the first loading time as val. val1 is 1 above 30 s, so 31 000 ms
                // gives 1 and 2 000 ms gives 0.
                if (firstLoadingDuration > 30 * 1000) {
                    setVal1(1);
                } else {
                    setVal1(0);
                }
                setVal2(getVideoQuality());
                reportStep(30);

                // Step 36 sends the time since the current clip began. Beyond 30 s, isSeekClip is
                // cleared so that val1 reports 1.
                long val = currentTimeMillis - stallBeginTime;
                setVal((int) val);

                if (val > 30 * 1000 || -1 == playState) {
                    isSeekClip = false;
                }
                setVal1(isSeekClip());
                reportStep(36);

                // Moving out of loading ends first-load timing and marks playState 2 for the
                // branch below.
                playState = stateBuffering;
                playPhase = 3;

            } else if (stateBuffering == playState && -1 == playPhase) {
                // This branch needs a buffering state with the error phase. It reports the stored
                // first loading time with val1 1 as step 30, then the error's what code as step
                // 34.
                setVal((int) this.firstLoadingDuration);

                setVal1(1);
                reportStep(30);

                setVal(what);
                reportStep(34);
            }
        }
    }

    /**
     * Reports the URL/video-info result as step 4. In an ad session with playInfo set it returns
     * before reporting. The later reads of playInfo assume it is set.
     */
    public void onUrlReady(int result, VideoInfo2 videoInfo) {
        if (playInfo != null && isAdSession) {
            return;
        }
        lastReadTime = System.currentTimeMillis();
        // val1 is 0 when result is nonzero, 2 when result is 0 but no info came back, and 1 when
        // info came back; in that last case the CDN id becomes videoType, or 0 when not numeric.
        if (result != 0) {
            setVal1(0);
        } else {
            if (videoInfo == null) {
                setVal1(2);
            } else {
                setVal1(1);
                setVideoType(MediaUtils.parseInt(videoInfo.getCDNID(), 0));
            }
        }

        // val is 3 for play types 3 and 4 and 1 otherwise. val2 is always 1.
        if (3 == playInfo.getPlayType() || 4 == playInfo.getPlayType()) {
            setVal(3);
        } else {
            setVal(1);
        }
        setVal2(1);

        // bitrate is 2 only when the fake-vinfo flag is on for a non-ad, non-screenshot play, and
        // 1 otherwise.
        if (PlayerInfo.fakeVinfoUrl && !isAdSession && !playInfo
                .isScreenShotPage()) {
            setBitrate(2);
        } else {
            setBitrate(1);
        }
        reportStep(4);
    }

    public void setNetVideoInfo(TVK_NetVideoInfo netVideoInfo) {
        this.netVideoInfo = netVideoInfo;
    }

    /**
     * Takes the user and video for a new play. A non-ad session with video info also reports step
     * 3 and starts the live interval clock.
     */
    public void setPlayerInfo(TVK_UserInfo user, TVK_PlayerVideoInfo videoInfo, String defn, long playTime, long duration, boolean isAdSession) {
        this.isAdSession = isAdSession;
        userInfo = user;
        playInfo = videoInfo;
        if (userInfo != null) {
            Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_DEBUG, "NewPlayerQualityReport",
                    "userInfo.getLoginCookie:" + (TextUtils.isEmpty(user.getLoginCookie()) ? "" : "******"));
            Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_DEBUG, "NewPlayerQualityReport",
                    "userInfo.getUin:" + user.getUin());

            // The uin comes from the cookie's "uin" parameter, then from "luin", then from the
            // user object, using the first that is non-empty.
            String uin = MediaUtils.getQueryParam(userInfo.getLoginCookie(), "uin");
            Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_DEBUG, "NewPlayerQualityReport",
                    "Utils.getValFromCookie" + uin);
            if (TextUtils.isEmpty(uin)) {
                uin = MediaUtils.getQueryParam(user.getLoginCookie(), "luin");

                if (TextUtils.isEmpty(uin)) {
                    uin = user.getUin();
                }
            }

            if (!TextUtils.isEmpty(uin)) {
                try {
                    // Strips a leading "o" and the zeros after it: "o0012345" becomes "12345",
                    // while "12345" is left unchanged.
                    uin = uin.replaceFirst("^o0*", "");// 去掉开头的o0
                } catch (Exception e) {
                    Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_WARN, "NewPlayerQualityReport", e.toString());
                }
            }
            setUin(uin);
            wxOpenId = user.getWx_openID();
        }
        if (videoInfo != null) {
            setProgId(videoInfo.getVid());

            // This runs before the new defn is applied, so in an ad session preDefinition gets the
            // definition of the previous play.
            if (this.isAdSession) {
                setPreDefinition(getDefinition());
            }

            setPtag(String.valueOf(videoInfo.getSourceType()));
        }

        // Unknown names map to 0. An empty defn leaves definition unchanged and marks the play as
        // adaptive (autoFormat 1).
        if (!TextUtils.isEmpty(defn)) {
            setDefinition(defn.equalsIgnoreCase("msd") ? 1
                    : (defn.equalsIgnoreCase("sd") ? 2
                    : (defn.equalsIgnoreCase("hd")
                    || defn.equalsIgnoreCase("mp4") ? 3
                    : (defn.equalsIgnoreCase("shd") ? 4
                    : (defn.equalsIgnoreCase("fhd") ? 5 : 0)))));
            setAutoFormat(0);
        } else {
            setAutoFormat(1);
        }

        this.setPTime((int) playTime);

        // Step 3 carries val 0. timeHelper is started here so the first live interval is measured
        // from this call.
        if (videoInfo != null && !this.isAdSession) {
            setVal(0);
            reportStep(3);
            timeHelper.start();
        }
    }

    /**
     * A null argument only clears lastSeekClip. Otherwise the program info and its URL are kept,
     * and a QualityInfoTask for this report is queued on the shared executor.
     */
    public void setLiveProgInfo(LiveProgInfo liveProgInfo) {
        lastSeekClip = -1;
        if (liveProgInfo != null) {
            this.liveProgInfo = liveProgInfo;
            durl = this.liveProgInfo.getUrl();
            MainThreadPoster.executor.execute(new QualityInfoTask(this));
        }
    }

    /**
     * Sends one live interval report when the play is live and sampling allows it. It stops the
     * periodic Timer and restarts the interval clock. It runs at the end of a play (onStop,
     * onSwitchPlay, onPlayError).
     */
    private void reportLiveProcess() {
        if (null == playInfo || TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE != playInfo.getPlayType()) {
            return;
        }
        // Sampling is drawn once per reset. A setting of 100 always sends and 0 never does. For
        // any other setting, a random 0 to 99 below the setting sends: with 30, draws of 0 to 29
        // enable reports (about 30 %).
        if (liveProcessState == 0) {
            if (100 == MediaPlayerConfig.PlayerConfig.live_process_report_sample) {
                liveProcessState = 1;
            } else if (0 != MediaPlayerConfig.PlayerConfig.live_process_report_sample) {
                int rd = (int) (Math.random() * 100);
                Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_VERBOSE, "NewPlayerQualityReport",
                        "MediaPlayerConfig.PlayerConfig.live_process_report_sample = "
                        + MediaPlayerConfig.PlayerConfig.live_process_report_sample
                        + "randomNum = " + rd);
                if (rd < MediaPlayerConfig.PlayerConfig.live_process_report_sample) {
                    liveProcessState = 1;
                } else {
                    liveProcessState = 2;
                }
            } else {
                liveProcessState = 2;
            }
        }
        if (2 == liveProcessState)
            return;

        // The Timer is stopped before reporting so the end report is not followed by another
        // periodic one.
        stopLiveProcessTimer();

        // The elapsed time since timeHelper last started becomes this interval's length.
        prdLength = timeHelper.getElapsedTime();
        ReportParams liveParams = buildPlayerParams();

        Properties prop = liveParams.getProperties();
        StatServiceImpl.trackCustomKVEvent(
                AppConfig.getContext(), "boss_cmd_player_hit_tap_process",
                prop, StatHelper.getSpecifyReportedInfo());
        // Restarts the clock so any later report measures only the time after this one.
        timeHelper.start();
    }

    /**
     * Schedules HitTapReportTask every 60 s after a first 60 s delay. It does nothing for non-live
     * plays or when sampling is off.
     */
    final void startLiveProcessTimer() {
        if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE != playInfo.getPlayType()) {
            return;
        }
        if (2 == liveProcessState) {
            return;
        }
        // Creation and scheduling use separate locks. If stopLiveProcessTimer runs between them,
        // the null check below skips scheduling.
        synchronized (this) {
            if (null == liveProcessTimer) {
                liveProcessTimer = new Timer("NewPlayerQualityReport.mLiveProcessReportTimer");
            }
        }
        HitTapReportTask task = new HitTapReportTask(this);
        timeHelper.start();
        synchronized (this) {
            if (null != liveProcessTimer) {
                liveProcessTimer.schedule(task, reportIntervalMs, reportIntervalMs);
            }
        }
    }

    /**
     * Cancels and drops the Timer under the lock. The next startLiveProcessTimer then creates a
     * new one, since a cancelled Timer rejects new tasks.
     */
    final void stopLiveProcessTimer() {
        if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE != playInfo.getPlayType()) {
            return;
        }
        synchronized (this) {
            if (null != liveProcessTimer) {
                try {
                    // purge removes the cancelled tasks from the Timer's queue before the
                    // reference is dropped.
                    liveProcessTimer.cancel();
                    liveProcessTimer.purge();
                    liveProcessTimer = null;
                } catch (Exception e) {
                    Logger.printException("NewPlayerQualityReport", e);
                }
                liveProcessTimer = null;
            }
        }
    }

    /**
     * Builds the live interval report. Interval counters are read and then zeroed, so each report
     * carries only what happened since the previous one. reportNetType runs first so nettype is
     * current.
     */
    final ReportParams buildPlayerParams() {
        ReportParams params = new ReportParams(ReportParamBuilder.buildDefaultParams().getProperties());
        reportNetType();

        params.put("devtype", 2);
        params.put("nettype", getNetwork());
        params.put("fplayerver", getPlayerVersion());
        params.put("guid", getGuid());
        params.put("playno", getPid());
        params.put("progid", getProgId());
        params.put("iqq", getUin());
        params.put("maxspeed", getMaxSpeed());
        params.put("wx_openid", wxOpenId);
        params.put("sdtfrom", sdtFrom);
        params.put("cdn", cdn);
        params.put("dsip", dsip);
        params.put("durl", durl);
        params.put("appver", SystemInfo.getAppVersionName(AppConfig.getContext()));
        params.put("biz", PlayerInfo.getBizType());
        params.put("use_p2p", useP2p);
        String extraInfo = AppConfig.getExtraInfo();
        if (!TextUtils.isEmpty(extraInfo)) {
            params.put("extraInfo", extraInfo);
        }
        params.put("app_package", AppConfig.getPackageName());
        addCommonParams(params);

        // blockcount/blocktime, errorcode, recnncount, prdlength, loadingtime, playad, cnntime and
        // geturltime are all cleared after being sent.
        params.put("blockcount", blockCount);
        params.put("blocktime", blockTime);
        blockCount = 0;
        blockTime = 0;
        params.put("errorcode", errorCode);
        errorCode = 0;
        params.put("recnncount", reconnectCount);
        reconnectCount = 0;
        params.put("cnntime", cnnTime);
        // Milliseconds rounded to seconds: 59 600 gives 60 and 59 400 gives 59.
        params.put("prdlength", Math.round(prdLength / 1000.0));
        prdLength = 0;
        params.put("downspeed", getDownSpeed());
        params.put("loadingtime", this.loadingDuration);
        loadingDuration = 0;// 加载耗时
        params.put("playad", getPlayAdTime());
        playAdTime = 0;
        // cnnTime is zeroed but cnnTimeSet stays true, so later reports send 0 until reset()
        // allows setCnnTime again.
        params.put("cnntime", cnnTime);
        cnnTime = 0;
        params.put("geturltime", getUrlTime);
        getUrlTime = 0;
        return params;
    }

    // Called on every tick of the live process report timer.
    static void onLiveProcessTimer(PlayerQualityReport2 report) {
        if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE != report.playInfo.getPlayType()) {
            return;
        }
        if (2 == report.liveProcessState) {
            return;
        }
        report.stopLiveProcessTimer();
        report.prdLength = report.timeHelper.getElapsedTime();
        ReportParams liveParams = report.buildPlayerParams();
        StatServiceImpl.trackCustomKVEvent(
                AppConfig.getContext(), "boss_cmd_player_hit_tap_process",
                liveParams.getProperties(), StatHelper.getSpecifyReportedInfo());
        report.timeHelper.start();
        report.startLiveProcessTimer();
    }

    public void onPlayError(int model, int what, int errCode, int extra, String detailInfo) {
        // The error phase must be set first: onSeekEnd then reports val1 1, onStallEnd skips the
        // first-clip and repeat steps and leaves playState at 6, and onPrepared skips its loading
        // branch.
        playPhase = -1;

        setErrorMsg("model = " + model + ";what = " + what
                + ";dwErrorCode = " + errCode + "; extra = " + extra
                + "; detailInfo = " + detailInfo);
        onSeekEnd();
        onStallEnd();
        // The seek and stall still open at the time of the error are closed and reported before
        // the error steps are sent.
        onPrepared(model, what, errCode, extra, detailInfo);

        setVal(model);
        setVal1(what);
        setVal2(errCode);
        // Step 1008 carries model, what and the error code as val, val1 and val2.
        reportStep(1008);

        endTime = System.currentTimeMillis();
        setVal(getTotalDuration());
        setBitrate(getPlayedTime());
        // Step 5 closes the play. val1 is 3 here, 1 in onStop and 2 in onSwitchPlay.
        setVal1(3);
        reportStep(5);
        // Keeps an error code that was already set. Otherwise the what code goes out in the live
        // report sent just below.
        if (this.errorCode == 0) {
            this.errorCode = what;
        }

        reportLiveProcess();
        // -1 blocks onPause and onStall, which both need playState 3.
        playState = -1;
    }

    public String getProgId() {
        return progId;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Ends the current play when switching. Unless an ad is next, it closes any pause, closes any
     * open seek, reports step 5 with val1 2 and sends the live end report. Both cases return to
     * idle.
     */
    public void onSwitchPlay(boolean isWillPlayAd) {
        playPhase = 0;

        if (!isWillPlayAd) {
            endTime = System.currentTimeMillis();
            if (isPaused) {
                long currentTimeMillis = System.currentTimeMillis();
                pauseDuration += currentTimeMillis - pauseStart;
                isPaused = false;
            }

            onSeekEnd();

            setVal(getTotalDuration());
            setBitrate(getPlayedTime());
            setVal1(2);
            reportStep(5);

            reportLiveProcess();
        }
        playState = stateIdle;
    }

    public void setAdListener(AdListener2 l) {
        adListener = l;
    }

    /**
     * Adds the play-level fields to both the step and live reports. App-wide extra parameters are
     * added last, and entries with a null key or value are skipped.
     */
    public void addCommonParams(ReportParams params) {
        params.put("retry_type", retryType);
        params.put("play_type", playType);
        params.put("audio_only", audioOnly);
        params.put("flow_id", flowId);
        params.put("replay_mark", replayMark);
        params.put("pause_type", pauseType);
        params.put("prepare_index", prepareIndex);
        params.put("skip_type", skipType);
        params.put("op_type", opType);
        if (AppConfig.getExtraParams() != null) {
            for (Map.Entry<String, String> entry : AppConfig.getExtraParams().entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                if (k != null && v != null) {
                    params.put(k, v);
                }
            }
        }
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public int getAutoFormat() {
        return autoFormat;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSkipReport(boolean skipReport) {
        this.skipReport = skipReport;
    }

    public void setBufferType(int bufferType) {
        this.bufferType = bufferType;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setMdVersion(String mdVersion) {
        this.mdVersion = mdVersion;
    }

    public void setDownSpeed(int downSpeed) {
        this.downSpeed = downSpeed;
    }

    public int getBufferType() {
        return bufferType;
    }

    public void setPfVersion(String pfVersion) {
        this.pfVersion = pfVersion;
    }

    /**
     * Keeps the highest value seen: 300 then 200 leaves 300. reset() does not clear it.
     */
    public void setMaxSpeed(int maxSpeed) {
        if (maxSpeed > this.maxSpeed) {
            this.maxSpeed = maxSpeed;
        }
    }

    public int getDownSpeed() {
        return downSpeed;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setPtag(String ptag) {
        this.ptag = ptag;
    }

    public void setVFormat(int vFormat) {
        this.vFormat = vFormat;
    }

    public int getDefinition() {
        return definition;
    }

    public void setPVersion(String pVersion) {
        this.pVersion = pVersion;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public int getVFormat() {
        return vFormat;
    }

    public void setPreDefinition(int preDefinition) {
        this.preDefinition = preDefinition;
    }

    /**
     * Refreshed from AppConfig on every call.
     */
    public String getGuid() {
        guid = AppConfig.getGuid();
        return guid;
    }

    public void setPreFormat(int preFormat) {
        this.preFormat = preFormat;
    }

    public int getIndex() {
        return index;
    }

    public void setPTime(int pTime) {
        this.pTime = pTime;
    }

    public int getLevel() {
        return level;
    }

    public void setSStrength(int sstrength) {
        this.sstrength = sstrength;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setTpay(int tpay) {
        this.tpay = tpay;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setVal(int val) {
        this.val = val;
    }

    public int getMcc() {
        return mcc;
    }

    public void setVal1(int val1) {
        this.val1 = val1;
    }

    public String getMdVersion() {
        return mdVersion;
    }

    public void setVal2(int val2) {
        this.val2 = val2;
    }

    public int getMnc() {
        return mnc;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getNetwork() {
        return network;
    }

    public void setRetryType(int retryType) {
        this.retryType = retryType;
    }

    public String getPfVersion() {
        return pfVersion;
    }

    public void setUseP2p(int useP2p) {
        this.useP2p = useP2p;
    }

    public String getPid() {
        return pid;
    }

    public void setLastStep(int step) {
        lastStep = step;
    }

    public String getPlatform() {
        return platform;
    }

    public int getPreDefinition() {
        return preDefinition;
    }

    public void setPlayAdTime(int playAdTime) {
        this.playAdTime = playAdTime;
    }

    /**
     * Only live plays queue a QualityUpdateTask for the step on the shared executor. Other play
     * types do nothing.
     */
    public void reportPlayStep(final int step) {
        if (null != playInfo && TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE == playInfo.getPlayType()) {
            MainThreadPoster.executor.execute(new QualityUpdateTask(PlayerQualityReport2.this, step));
        }
    }

    /**
     * Stream type 6 gives videoQuality 2, 5 gives 3, and 7 or 8 give 4. Any other type keeps the
     * previous quality.
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
        if (6 == this.streamType) {
            videoQuality = 2;
        } else if (5 == this.streamType) {
            videoQuality = 3;
        } else if (7 == this.streamType || 8 == this.streamType) {
            videoQuality = 4;
        }
    }

    public void setPlayingAd(boolean isPlayingAd) {
        Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_DEBUG, "NewPlayerQualityReport", "isPlayAd");
        this.isAd = isPlayingAd;
    }

    /**
     * Marks the start of playback (playState 3, phase 3) and reports ad and start timings. For a
     * sampled live play it also sends the first live report and starts the periodic Timer. The
     * live part reads playInfo, so setPlayerInfo must come first.
     */
    public void onStartPlay() {
        startTime = System.currentTimeMillis();
        playState = 3;
        playPhase = 3;

        isAdPlaying = false;
        Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_DEBUG, "NewPlayerQualityReport", "start");
        // After an ad seen at first prepare, adDuration runs from bufferStart to markAdStart and
        // there is no post-ad wait. Otherwise adDuration runs from bufferStart to adEndTime, and
        // seekDuration is the wait from adEndTime to now.
        if (isAd()) {
            if (firstAdShown) {
                seekDuration = 0;
                adDuration = getAdStartTime() - bufferStart;
            } else {
                seekDuration = startTime - adEndTime;
                adDuration = adEndTime - bufferStart;
            }
        } else {
            adDuration = 0;
            seekDuration = 0;
        }

        // Step 35: val is the seek/wait, val1 the ad duration, and val2 the ad play time in
        // seconds (15 300 ms gives 15).
        setVal(getSeekDuration());
        setVal1(getAdDuration());
        setVal2(getPlayAdTime() / 1000);
        reportStep(35);

        setVal(getDownSpeed());
        reportStep(70);

        // Set after the reports, so this value reaches only the next reportStep unless that step
        // overwrites val2.
        setVal2(getVideoQuality());
        if (TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE != playInfo.getPlayType()) {
            return;
        }
        // Same sampling draw as in reportLiveProcess; whichever runs first after a reset decides
        // for the whole play.
        if (liveProcessState == 0) {
            if (100 == MediaPlayerConfig.PlayerConfig.live_process_report_sample) {
                liveProcessState = 1;
            } else if (0 != MediaPlayerConfig.PlayerConfig.live_process_report_sample) {
                int rd = (int) (Math.random() * 100);
                Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_VERBOSE, "NewPlayerQualityReport",
                        "MediaPlayerConfig.PlayerConfig.live_process_report_sample = "
                        + MediaPlayerConfig.PlayerConfig.live_process_report_sample
                        + "randomNum = " + rd);
                if (rd < MediaPlayerConfig.PlayerConfig.live_process_report_sample) {
                    liveProcessState = 1;
                } else {
                    liveProcessState = 2;
                }
            } else {
                liveProcessState = 2;
            }
        }
        Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_VERBOSE, "NewPlayerQualityReport",
                "MediaPlayerConfig.PlayerConfig.live_process_report_sample = "
                + MediaPlayerConfig.PlayerConfig.live_process_report_sample
                + "mAllowLiveProcessReport = " + liveProcessState);
        if (2 == liveProcessState)
            return;

        // The first live report goes out at once, and later ones follow from the Timer.
        ReportParams liveParams = buildPlayerParams();

        Properties prop = liveParams.getProperties();
        StatServiceImpl.trackCustomKVEvent(
                AppConfig.getContext(), "boss_cmd_player_hit_tap_process",
                prop, StatHelper.getSpecifyReportedInfo());
        startLiveProcessTimer();
    }

    /**
     * Records a pause only while playing (playState 3) and not already paused, so a stall
     * (playState 6) is not counted as a pause.
     */
    public void onPause() {
        Logger.log("NewPlayerQualityReport.java", 0, Logger.LEVEL_DEBUG, "NewPlayerQualityReport", "pause");
        if (3 == getPlayState() && !isPaused) {
            isPaused = true;
            pauseStart = System.currentTimeMillis();
        }
    }

    /**
     * A second start before the end moves seekStartTime forward, and only one seek is then
     * reported.
     */
    public void onSeekStart() {
        isSeeking = true;
        seekStartTime = System.currentTimeMillis();
    }

    /**
     * Reports a finished seek once. It advances rid and remembers the current clip for repeat
     * detection, then sends step 66 with the stall or seek time and step 60 with the seek time.
     */
    public void onSeekEnd() {
        if (isSeeking) {
            nextReportSeq();
            isSeeking = false;
            lastClipNum = currentClipNum;

            long seekTime = System.currentTimeMillis() - seekStartTime;
            long stallDuration = System.currentTimeMillis() - stallBeginTime;

            setVal((int) stallDuration);
            // val1 becomes 1, and val becomes the seek time instead of the stall time, when
            // isSeekClip() is 1, the stall is over 30 s, or the play is in error. For example, a
            // 900 ms seek on a clip from onClipNum with a 2 000 ms stall gives val 2 000 and val1
            // 0.
            if (1 == isSeekClip() || stallDuration > 30000 || -1 == playPhase) {
                setVal1(1);
                setVal((int) seekTime);
            } else {
                setVal1(0);
            }
            reportStep(66);

            setVal((int) seekTime);
            reportStep(60);
        }
    }

    /**
     * For example, a pause at 10 000 and a resume at 14 000 add 4 000 ms.
     */
    public void onResume() {
        if (isPaused) {
            long currentTimeMillis = System.currentTimeMillis();
            pauseDuration += currentTimeMillis - pauseStart;
            isPaused = false;
        }
    }

    /**
     * Closes the play normally. It closes any open pause before computing durations, reports step
     * 5 with val1 1, and sends the live end report.
     */
    public void onStop() {
        playState = stateIdle;
        playState = stateIdle;
        endTime = System.currentTimeMillis();
        if (isPaused) {
            pauseDuration += endTime - pauseStart;
            isPaused = false;
        }
        setVal(getTotalDuration());
        setBitrate(getPlayedTime());
        setVal1(1);

        reportStep(5);

        reportLiveProcess();
    }

    public int getPlayState() {
        return playState;
    }

    public void onLoadingUrlStart() {
        loadingUrlStart = System.currentTimeMillis();
        Logger.log("", 0, Logger.LEVEL_DEBUG, "NewPlayerQualityReport", "loadingUrlStartTime:" + loadingUrlStart);
    }

    public int getPlayAdTime() {
        return playAdTime;
    }

    /**
     * Keeps only the first call's time.
     */
    public void onFirstLoadStart() {
        if (0 == firstLoadStart) {
            firstLoadStart = System.currentTimeMillis();
        }
    }

    public void onAdStartStep() {
        reportStep(7);
    }

    /**
     * Start of the ad, used by onPrepared for adFirstLoading and by onStartPlay when the ad was
     * shown at first prepare.
     */
    public void markAdStart() {
        adStartTime = System.currentTimeMillis();
    }

    public long getAdStartTime() {
        return adStartTime;
    }

    /**
     * adEndTime is set by reportAdPlayTime and read by onStartPlay.
     */
    private long adEndTime;
    private long adDuration;
    private long adStartTime;
    private int adFirstLoading;

    public int getAdFirstLoading() {
        return adFirstLoading;
    }

    /**
     * Opens a stall only from playState 3 and only when no stall is open. A stall outside a seek
     * on the clip where the last seek ended also increments repeatCount.
     */
    public void onStall() {
        if (3 == playState) {
            if (isStallEnded) {
                isStallEnded = false;
                stallStartTime = System.currentTimeMillis();

                if (!isSeeking) {
                    if (currentClipNum == lastClipNum && currentClipNum >= 0) {
                        repeatCount += 1;
                    }
                }
            }

            // State 6 makes repeated onStall calls no-ops until onStallEnd runs.
            playState = 6;
        }
    }

    /**
     * Closes the open stall and reports it, then returns to playState 3 unless the play is in
     * error. A stall that ends while seeking is not measured.
     */
    public void onStallEnd() {
        if (6 == playState) {
            if (!isStallEnded && !isSeeking) {
                long stallEndTime = System.currentTimeMillis();
                isStallEnded = true;

                long duration = stallEndTime - stallStartTime;

                // Counted before the 30 s cap, so the live report carries the real stall time.
                blockCount += 1;
                blockTime += duration;

                // Stalls are reported as at most 30 000 ms, with val1 1 marking a capped stall.
                if (duration > 30 * 1000) {
                    setVal1(1);
                    duration = 30 * 1000;
                } else {
                    setVal1(0);
                }

                if (clipPlayCounts == null) {
                    clipPlayCounts = new HashMap<Integer, Integer>();
                }

                // Without a known clip it returns here, before playState is set back to 3.
                if (currentClipNum < 0) {
                    return;
                }

                Integer count = clipPlayCounts.get(currentClipNum);
                count = (count == null) ? 0 : count;
                count += 1;
                clipPlayCounts.put(currentClipNum, count);

                // The first clip reports step 31 with the stall time. The first stall end on any
                // other clip reports step 56 with the time since that clip began, and later stalls
                // report step 51. For example, on clip 5 the first end gives 56 and the second
                // gives 51.
                if (currentClipNum == firstClipNum && -1 != playPhase) {
                    setVal((int) duration);
                    reportStep(31);
                } else if (1 == clipPlayCounts.get(currentClipNum)) {
                    long clipDuration = stallEndTime - stallBeginTime;
                    if (clipDuration > 30 * 1000 || -1 == playPhase) {
                        setVal((int) clipDuration);
                        setVal1(1);
                    } else {
                        setVal(0);
                    }
                    setVal((int) clipDuration);
                    reportStep(56);
                } else {
                    setVal((int) duration);
                    reportStep(51);
                }

                // A stall on the clip where the last seek ended also reports step 61.
                if (currentClipNum == lastClipNum && -1 != playPhase) {
                    setVal((int) duration);
                    reportStep(61);
                }
            }

            // In the error phase, playState stays 6, so later onPause and onStall calls do
            // nothing.
            if (-1 != playPhase) {
                playState = 3;
            }
        }
    }

    /**
     * Must come before markGetUrlEnd, which turns this timestamp into a duration: start 1 000 and
     * end 1 450 give 450 ms.
     */
    public void markGetUrlStart() {
        getUrlTime = System.currentTimeMillis();
    }

    public void markGetUrlEnd() {
        getUrlTime = System.currentTimeMillis() - getUrlTime;
    }

    public String getUin() {
        return uin;
    }

    public void setProgId(String progId) {
        this.progId = progId;
    }

    public void setAutoFormat(int autoFormat) {
        this.autoFormat = autoFormat;
    }

    /**
     * Turning the ad off records lastPauseTime. onClipDownloadFinish and the clip callbacks read
     * isAdPlaying.
     */
    public void setAdPlaying(boolean isPlaying) {
        isAdPlaying = isPlaying;
        if (!isPlaying) {
            lastPauseTime = System.currentTimeMillis();
        }
    }

    /**
     * The report asks this only whether an ad is playing now, to skip clip events and to choose
     * the ad val1 in step 6.
     */
    public interface AdListener2 {
        public boolean isPlayingAd();
    }

    // Fields of the play and of its post-roll ad that the manager and the ad listener set; sent
    // with every step report (addCommonParams).
    private int playType;
    private int audioOnly;
    private String flowId = "";
    private String replayMark = "";
    private int pauseType;
    private int prepareIndex;
    private int skipType;
    private int opType;

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setAudioOnly(int audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setFlowId(String flowId) {
        // null becomes "" so the report always has a string value.
        this.flowId = flowId == null ? "" : flowId;
    }

    /**
     * A replay carries the report id of the play it repeats.
     */
    public void setReplayMark(String mark) {
        this.replayMark = mark == null ? "" : mark;
    }

    public void setPauseType(int pauseType) {
        this.pauseType = pauseType;
    }

    public void setPrepareIndex(int prepareIndex) {
        this.prepareIndex = prepareIndex;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    /**
     * The clip being played (onFirstClipNum / onClipNum).
     */
    public int getCurrentClipNum() {
        return currentClipNum;
    }

    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }
}
