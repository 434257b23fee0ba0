/*
 * Collects the timings, counters and identifiers of one playback and turns them into key-value
 * reports. The player feeds the state through setters and event hooks such as onLoadingUrlStart,
 * onBufferingStart/End, onDragSeek, onPauseStart/End and onFirstLoading. These hooks stamp
 * System.currentTimeMillis and add up durations, clamping buffer and first-load samples to 30 s
 * and the enter-to-prepared time to 60 s. Each report* method and finishPlay copies that shared
 * state into a fresh HashMap when it runs. The map goes to Statistic.dispatchReport, to a task
 * posted on a main-looper Handler, or both. finishPlay chooses its fields by playType and then
 * calls reset(), so the next play starts from zeroed counters; init/generatePlayId start a new
 * play id.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.httpproxy.CKeyFacade;
import com.tencent.httpproxy.FacadeFactory;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.report.JniReport;
import com.tencent.qqlive.mediaplayer.report.AdReportParams;
import com.tencent.qqlive.mediaplayer.report.Statistic;
import com.tencent.qqlive.mediaplayer.sysinfo.BatteryInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.DiskInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 各种质量数据的上报
 */
public class PlayerQualityReport {
    public enum ReportDefinition {MSD, SD, HD, HD540P, SHD, BD}

    public enum FetchUrlMode {defaultUrl, switchKey, switchUrl}

    /**
     * Static, so every instance shares it and a call to resetStickTime affects them all. Stays 0
     * until resetStickTime runs; finishPlay sends it as "stick".
     */
    private static long stickTime;

    /**
     * Set to defaultUrl by both the constructor and reset(), so each play starts in that mode.
     */
    private FetchUrlMode fetchUrlMode;
    Context context;
    /**
     * Obtained once per context through Statistic.getInstance. Its JniReport collects
     * per-buffering entries and stamps, which finishPlay serialises as block_d and then clears.
     */
    private Statistic statistic;
    private String progName;
    private String guid;
    /**
     * Comes from AppConfig.getGuid at construction, unlike guid, which holds the Android id.
     */
    private String staGuid;
    private String cpuInfo; // cpu的型号
    private String playSerial;
    private String appName = "";
    private String uin = "";
    private String ipAddress = "";
    private String channelName = "";
    private String album; // 专辑名称
    private String ssid = ""; // 当前连接的WiFi名称
    private String bssid = ""; // 当前连接的路由器mac地址
    private String vid; // 当前视频的vid
    private String requestId = "";
    /**
     * Bound to the MainThreadPoster looper, so the report tasks posted here run on that looper's
     * thread rather than on the caller's.
     */
    private Handler handler;
    private String extraInfo = "";
    private String upcDesc = "";// UPC描述
    /**
     * -1 means unset. reportVV and finishPlay leave out source_type while it is -1.
     */
    private int sourceType = -1;
    private String packageName = "";
    private int useOmx = -1;
    private int useOmxRet = -1;
    private int blockTime1 = -1;
    private int haErrorCode = -1;
    /**
     * -1 means unset, and finishPlay then leaves out ckey_ver. reset() returns it to -1.
     */
    private int ckeyVer = -1;
    /**
     * The constructor fills it from SystemInfo.getCpuLevel. reset() puts it back to -1, and
     * phone_player_level is sent only while it is >= 0, so later plays omit it unless
     * setPhoneLevel runs again.
     */
    private int phoneLevel = -1;// 机型等级
    private int retryType;// 重试类型
    private int downLastError;
    private int mma;
    /**
     * Defaults to 50, and reset() restores 50 rather than 0.
     */
    private int adPlayStep = 50;// 广告播放进度
    private int adCall;
    private String sessionTag;
    private String secondaryTag;
    private int cdnId; //cdn id
    private int videoDuration;
    private int vodFormat;
    private int vinfoErrCode;
    private int playStatus; //播放状态
    private int vodType;
    /**
     * Defaults to 1 and is not touched by reset(), so the value carries over between plays.
     */
    private int playerType = 1;
    private int videoType = 0;
    private int skipCount;// 跳过的广告数量
    private int preLoadCount; // 预加载广告的数量
    private int payStatus;
    private int adTime;
    private int adPlayTime;
    private int adUnused1;
    private int adUnused2;
    private int playerInnerError;
    private int skipAdFlag;
    private int clickAdDetailFlag;
    private int payType;
    private int videoEncodeType = 1;
    private int adStateA;
    private int adStateB;
    private int adStateC;
    private int adStateD;
    private int adStateE;
    private int adStateF;
    private int adStateG;
    private int adStateH;

    private int pendingSeekCount;

    /**
     * Sum of the clamped normal (non-drag) buffering durations added in onBufferingEnd. Sent as
     * block_time in the vod branch of finishPlay.
     */
    private long blockTime;
    private int blockCount;
    private long totalBufferTime;
    /**
     * 0 means playback has not started, and getPlayTime then returns 0 instead of an elapsed time.
     */
    private long playStartTime; // 本次播放开始的sysTime
    private long playStartPosition;
    /**
     * Holds two meanings in turn: onGetVinfo stores a start timestamp, and endVinfoTime turns it
     * into an elapsed duration.
     */
    private long getVinfoTime; // 获取播放信息的耗时
    /**
     * Sent as get_vkey_t only when positive, and no code shown here assigns it.
     */
    private long getVkeyTime;
    private long loadingStartTime; // 本次开始加载的sysTime
    private long bufferStartTime; // 开始缓冲时间
    private long bufferEndTime; // 结束缓冲时间
    private long currentBufferTime; // 当前缓冲时长
    private long dragBufferTotal; // 拖拽缓冲总时长
    private long firstLoadingTime; // 首次缓冲时间
    private long dragBufferTime; // 拖拽缓冲时间
    /**
     * Also zeroed by generatePlayId, so a new play id restarts the count even without reset().
     */
    private int bufferCount; // 缓冲次数，不包括首次加载
    private int extraBufferCount;
    private int playType;
    private int playMode;
    /**
     * Written only by generatePlayId; reset() leaves it alone.
     */
    private String playSessionId;
    private int batteryStart; //开始播放时电池的电量
    private int bufferingPosition;
    private String playUrl; // 播放的视频URL
    private boolean isVip;
    private float loadSpeed;
    private int reservedCount;
    private int reservedValue;
    private boolean reservedFlag;
    private int reconnectCount; // 重连次数
    private int dataSize;
    private int blockingCount; // 直播卡顿次数总和
    private int errCode; // 设置播放器全局错误码用
    private int downCount;
    private int mediaSize; //媒资文件大小
    /**
     * Set from openCount by init and sent as playno.
     */
    private int playNo; //播放轮次
    private int useDlna;
    private boolean hasSdCard;
    private boolean isDragged; //是否拖拽
    private boolean dragPending;
    private long seekStartTime; // 拖拽开始的sysTime
    private long seekEndTime; // 拖拽结束的sysTime
    private int dragCount;// 拖拽次数
    private boolean charged = false;
    private int lastMode = -1;
    /**
     * Grows through addPlayDuration. finishPlay sends it as "play" for the vod branches and passes
     * it to the reflective play-time hook.
     */
    private long playDuration = 0L; // 本次播放总时长（包括所有连续的周期）
    /**
     * Raw CPU stat snapshots set by setCpuStatStart/End. Both are handed to
     * SystemInfo.calcCpuUsage for averageCpuUsage, and both stay null until set.
     */
    private String cpuStatA = null;
    private String cpuStatB = null;
    private boolean isPausing = false;
    /**
     * Each character is one digit: 1 msd, 2 sd, 3 mp4 or hd, 4 shd, 5 fhd. setDefinition and
     * switchDefinition append to it, and reset() empties it.
     */
    private String defSwitchSeq = ""; //清晰度切换轨迹，使用数字表示清晰度，如:2325
    /**
     * Counts only the appends made by switchDefinition; the plain appends of setDefinition do not
     * raise it.
     */
    private int defSwitch;
    private final int kindOne = 1;
    private final int kindTwo = 2;
    private final int kindThree = 3;
    private final int kindFour = 4;
    private final int kindFive = 5;
    private int liveBlockCount;// 直播卡顿的次数
    /**
     * Sum of clamped live buffering durations. It is subtracted from wall time to get the live
     * playing time and sent as block_time for live.
     */
    private long blockTimeTotal;// 直播卡顿总时长
    private long lastBufferStart;
    /**
     * Added to by onPauseEnd and onPauseCancel. Subtracted from wall time in getPlayingTime and in
     * the live branch of finishPlay.
     */
    private long pauseTotal = 0L;// 暂停的总时长
    private long pauseStart;// 暂停起始时间
    private long pauseMarkTime;
    private boolean buffering = false;// 是否处于直播缓冲

    /**
     * Package-private and overwritten by addCommonProperties, so its value depends on whether that
     * ran before a report.
     */
    int netStrength;// 网络信号强度
    int netType = 0;// 网络类型
    /**
     * While true, reportAd, reportPostAd, reportVV, finishPlay and reportPlaybackStats return
     * without sending anything. reportSeek and reportSnapshot do not read it.
     */
    private boolean skipReport = false; //截图时不上报
    private int seekCount; // 拖拽造成卡的次数
    private long seekTimeTotal; // 拖拽卡的总时长
    /**
     * Becomes 1 through onPreparedEnd or markAdBufferReady. reset() sets it back to 0, and
     * finishPlay sends it as is_ad_prepared.
     */
    private int isAdPrepared = 0;
    private long enterTimeStart = 0L;//onEnterPlayer()时间
    /**
     * 0 means not yet measured. Whichever of onPreparedEnd and onFirstLoading runs first in a play
     * fills it, and reset() zeroes it again.
     */
    private long enterPreparedTime = 0L;// enterTimeStart到正片准备好的时间

    public long loadTimeout = -1L;
    private String proxyVer = "";
    private int playerSwitchType = 0;
    private int playerSwitchCode = 0;

    private int unusedFlag = 0;
    private int useDownloadProxy = 0; //是否使用downloadproxy

    /**
     * Derived from connectivity in the constructor. reset() sets it to -1 and nothing shown
     * recomputes it, so later plays report -1.
     */
    private int dolbyLevel = -1;
    /**
     * Only ever raised, through setMaxValue. The live branch of finishPlay sends it as max when
     * positive.
     */
    private long maxValue;
    private String svrIp = "";

    /**
     * Reads the device and app identifiers once and makes sure BatteryInfo is initialised. It also
     * builds the report handler and derives dolbyLevel and phoneLevel from the current
     * connectivity and CPU level.
     */
    public PlayerQualityReport(Context context) {
        this.context = context;
        statistic = Statistic.getInstance(context);
        guid = SystemInfo.getAndroidId(context);
        staGuid = AppConfig.getGuid();
        packageName = context.getPackageName();
        fetchUrlMode = FetchUrlMode.defaultUrl;
        // The guard keeps BatteryInfo.init from running again once initialised. The same check
        // appears before every BatteryInfo.getLevel call.
        if (!BatteryInfo.isInitialized()) {
            BatteryInfo.init();
        }
        handler = new Handler(MainThreadPoster.getLooper());
        boolean wifiConnected = PlayerInfo.isWifiConnected(this.context);
        boolean mobileConnected = PlayerInfo.isMobileConnected();
        // The tens digit marks mobile and the units digit marks Wi-Fi: neither gives 0, Wi-Fi only
        // 1, mobile only 10, both 11. The four branches cover every pair of booleans, so a value
        // is always assigned.
        if (!mobileConnected && !wifiConnected) {
            dolbyLevel = 0;
        } else if (wifiConnected && !mobileConnected) {
            dolbyLevel = 1;
        } else if (!wifiConnected && mobileConnected) {
            dolbyLevel = 10;
        } else if (mobileConnected && wifiConnected) {
            dolbyLevel = 11;
        }
        setPhoneLevel(SystemInfo.getCpuLevel());
    }

    /**
     * Static and based on wall-clock time, so one call stamps the value that every instance's
     * later finishPlay reports.
     */
    public static void resetStickTime() {
        stickTime = System.currentTimeMillis();
    }

    /**
     * Depends on setCpuStatStart and setCpuStatEnd having stored their snapshots. With either
     * still null, the result is whatever SystemInfo.calcCpuUsage makes of a null.
     */
    private long getAverageCpuUsage() {
        return SystemInfo.calcCpuUsage(cpuStatA, cpuStatB);
    }

    // 清晰度轨迹的最后一位是否与digit不同
    private boolean isNotEndingWith(int digit) {
        // An empty sequence returns true, so the first definition is always recorded. Otherwise
        // the last character minus '0' is compared: for "232", digit 2 gives false and digit 3
        // gives true. If the comparison throws, the answer is false.
        if (!TextUtils.isEmpty(defSwitchSeq)) {
            try {
                int last = defSwitchSeq.charAt(defSwitchSeq.length() - 1) - '0';
                if (last != digit) {
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }
        return true;
    }

    /**
     * 填充公共上报字段
     */
    static void addCommonProperties(PlayerQualityReport report, Properties properties) {
        // Side effect: the report's netType and netStrength are refreshed here. Later reports of
        // that instance send these values, not the ones passed to setNetType.
        report.netType = SystemInfo.getNetworkType(AppConfig.getContext());
        report.netStrength = SystemInfo.getWifiSignalLevel(AppConfig.getContext());
        properties.put("devtype", Integer.toString(2));
        if (AppConfig.getServerUrl() != null) {
            properties.put("qq", AppConfig.getServerUrl());
        }
        if (AppConfig.getCdnUrl() != null) {
            properties.put("openid", AppConfig.getCdnUrl());
        }
        properties.put("main_login", String.valueOf(AppConfig.getMode()));
        if (AppConfig.getUserId() != null) {
            properties.put("vuserid", AppConfig.getUserId());
        }
        // The Android id is read up to three times, and guid and devid carry the same value.
        if (SystemInfo.getAndroidId(AppConfig.getContext()) != null) {
            properties.put("guid", SystemInfo.getAndroidId(AppConfig.getContext()));
            properties.put("devid", SystemInfo.getAndroidId(AppConfig.getContext()));
        }
        if (!TextUtils.isEmpty(String.valueOf(SystemInfo.getChannelId(AppConfig.getContext())))) {
            properties.put("market_id", String.valueOf(SystemInfo.getChannelId(AppConfig.getContext())));
        }
        properties.put("os_ver", Build.VERSION.RELEASE);
        properties.put("dev_model", Build.MODEL);
        if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            properties.put("dev_manufacturer", Build.MANUFACTURER);
        }
        if (!TextUtils.isEmpty(AppConfig.getGuid())) {
            properties.put("sta_guid", AppConfig.getGuid());
        }
        if (!TextUtils.isEmpty(SystemInfo.getDeviceId(AppConfig.getContext()))) {
            properties.put("imei", SystemInfo.getDeviceId(AppConfig.getContext()));
        }
        if (!TextUtils.isEmpty(SystemInfo.getSubscriberId(AppConfig.getContext()))) {
            properties.put("imsi", SystemInfo.getSubscriberId(AppConfig.getContext()));
        }
        if (!TextUtils.isEmpty(SystemInfo.getMacAddress(AppConfig.getContext()))) {
            properties.put("mac", SystemInfo.getMacAddress(AppConfig.getContext()));
        }
        if (!TextUtils.isEmpty(String.valueOf(SystemInfo.getMcc(AppConfig.getContext())))) {
            properties.put("mcc", String.valueOf(SystemInfo.getMcc(AppConfig.getContext())));
        }
        if (!TextUtils.isEmpty(String.valueOf(SystemInfo.getMnc(AppConfig.getContext())))) {
            properties.put("mnc", String.valueOf(SystemInfo.getMnc(AppConfig.getContext())));
        }
        // Width and height joined by '*', for example "1080*1920".
        properties.put("rslt", SystemInfo.getScreenWidth(AppConfig.getContext()) + "*"
                + SystemInfo.getScreenHeight(AppConfig.getContext()));
        properties.put("app_ver", PlayerInfo.getPlayerVersion());
        properties.put("th3_app", SystemInfo.getAppVersionName(AppConfig.getContext()));
        properties.put("network_type", String.valueOf(SystemInfo.getNetworkType(AppConfig.getContext())));
        // Stored as a Long rather than a String, unlike most entries, since Properties.put accepts
        // any object.
        properties.put("current_time", System.currentTimeMillis());
        properties.put("play_ver", PlayerInfo.getPlayerVersion());
        if (AppConfig.getExtraParams() != null) {
            // Extra parameters are copied last, so an extra key overwrites the same key set above.
            // Null keys or values are skipped because Properties, a Hashtable, rejects nulls.
            for (Map.Entry<String, String> entry : AppConfig.getExtraParams().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null && value != null) {
                    properties.put(key, value);
                }
            }
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public void setAdUnused2(int unused) {
        adUnused2 = unused;
    }

    public int getPhoneLevel() {
        return phoneLevel;
    }

    public void setDownLastError(int _downLastError) {
        this.downLastError = _downLastError;
    }

    public String getProxyVer() {
        return proxyVer;
    }

    public void setPlayerInnerError(int errCode) {
        playerInnerError = errCode;
    }

    public void setAdPlayStep(int adPlayStep) {
        this.adPlayStep = adPlayStep;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * 播放器被调用去播放
     */
    public void onEnterPlayer() {
        // Start point for enterPreparedTime. If it never runs, enterTimeStart stays 0, the
        // difference is huge, and the result is clamped to 60000.
        enterTimeStart = System.currentTimeMillis();
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * 设置是否准备好了
     */
    public void onPreparedEnd() {
        // Only the first call after reset() measures. For example, entering at 1000 and being
        // prepared at 4500 gives 3500. A value over 60000 or a negative one (clock moved back) is
        // stored as 60000.
        if (0 == enterPreparedTime) {
            isAdPrepared = 1;
            enterPreparedTime = System.currentTimeMillis() - enterTimeStart;
            if (enterPreparedTime > 60000 || enterPreparedTime < 0) {
                //播放器启动时间>60s 或者 播放器启动时间小于0,则设置为60s
                enterPreparedTime = 60000;
            }
        }
    }

    public void setMma(int mmadata) {
        mma = mmadata;
    }

    public void setSourceType(int _sourceType) {
        sourceType = _sourceType;
    }

    public void setCkeyVer(int ckey_ver) {
        this.ckeyVer = ckey_ver;
    }

    public void setUseOmx(int useOmx) {
        this.useOmx = useOmx;
    }

    public void setUseOmxRet(int useOmxRet) {
        this.useOmxRet = useOmxRet;
    }

    public void setBlockTime1(int blockTime) {
        this.blockTime1 = blockTime;
    }

    public void setHaErrorCode(int errorCode) {
        this.haErrorCode = errorCode;
    }

    public void setPhoneLevel(int _phoneLevel) {
        this.phoneLevel = _phoneLevel;
    }

    public void setRetryType(int _retryType) {
        retryType = _retryType;
    }

    public void setPayType(int _payType) {
        payType = _payType;
    }

    public void setVideoEncodeType(int _videoEncodeType) {
        videoEncodeType = _videoEncodeType;
    }

    public void setUseDownloadProxy(int _useDownloadProxy) {
        useDownloadProxy = _useDownloadProxy;
    }

    /**
     * Converts the onGetVinfo stamp into elapsed milliseconds and returns it; if onGetVinfo never
     * ran, it returns 0. Call it once per onGetVinfo, because a second call would treat the stored
     * duration as a start stamp.
     */
    public long endVinfoTime(int ver, int cv, int audio, int video, int live, int detectState) {
        if (getVinfoTime > 0) {
            getVinfoTime = System.currentTimeMillis() - getVinfoTime;
        }
        return getVinfoTime;
    }

    /**
     * 清理本次播放的统计状态
     */
    public void reset() {
        // Clears per-play counters, timers and flags back to their defaults: 0, "", null, -1 for
        // the unset codes, and 50 for adPlayStep. Fields not listed here carry over to the next
        // play, among them vid, playUrl, playType, playerType, videoType, cdnId, album, extraInfo,
        // upcDesc, playSessionId and the arrays near the end of the class.
        seekTimeTotal = 0;
        seekCount = 0;
        blockTime = 0;
        progName = null;
        playSerial = null;
        maxValue = 0;
        loadingStartTime = 0;
        playStartTime = 0;
        playDuration = 0;
        bufferStartTime = 0;
        bufferCount = 0;
        extraBufferCount = 0;
        totalBufferTime = 0;
        dragBufferTotal = 0;
        dragCount = 0;
        pendingSeekCount = 0;
        blockCount = 0;
        fetchUrlMode = FetchUrlMode.defaultUrl;
        playStartPosition = 0;
        firstLoadingTime = 0;
        useDlna = 0;
        errCode = 0;
        defSwitchSeq = "";
        defSwitch = 0;
        dataSize = 0;
        downCount = 0;
        maxValue = 0;
        reservedCount = 0;
        loadSpeed = 0.0F;
        videoDuration = 0;
        reconnectCount = 0;
        blockingCount = 0;
        vodType = 0;
        mediaSize = 0;
        skipCount = 0;
        preLoadCount = 0;
        reservedFlag = false;
        getVinfoTime = 0;
        playerInnerError = 0;
        adStateA = 0;
        adStateB = 0;
        adStateC = 0;
        adStateD = 0;
        adStateE = 0;
        adStateF = 0;
        adStateG = 0;
        adStateH = 0;
        downLastError = 0;
        setMma(0);
        adCall = 0;
        adPlayStep = 50;
        adUnused1 = 0;
        adTime = 0;
        adPlayTime = 0;
        clickAdDetailFlag = 0;
        skipAdFlag = 0;
        adUnused2 = 0;
        playerInnerError = 0;
        sessionTag = null;
        setCharged(false);
        lastMode = -1;
        skipReport = false;
        blockTimeTotal = 0;
        liveBlockCount = 0;
        pendingSeekCount = 0;
        pauseTotal = 0;
        lastBufferStart = 0;
        pauseStart = 0;
        isPausing = false;
        buffering = false;
        ckeyVer = -1;
        channelName = "";
        ssid = "";
        bssid = "";
        requestId = "";
        useOmx = -1;
        useOmxRet = -1;
        blockTime1 = -1;
        haErrorCode = -1;
        // Both return to -1 here. dolbyLevel is still sent as -1, while phone_player_level is left
        // out.
        dolbyLevel = -1;
        phoneLevel = -1;
        isAdPrepared = 0;
        enterPreparedTime = 0;
        isVip = false;
        retryType = 0;
        payType = 0;
        playerSwitchType = 0;
        playerSwitchCode = 0;
        useDownloadProxy = 0;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    /**
     * 播放开始加载时的系统时间点
     */
    public void onLoadingUrlStart(int playerType, int playType) {
        // Records the battery level that finishPlay sends as battery_start. It also sets the
        // loading start that onFirstLoading subtracts from.
        if (!BatteryInfo.isInitialized()) {
            BatteryInfo.init();
        }
        batteryStart = BatteryInfo.getLevel();
        loadingStartTime = System.currentTimeMillis();
        Logger.log("", 0, Logger.LEVEL_DEBUG, "PlayerQualityReport", "loadingUrlStartTime:" + loadingStartTime);
    }

    /**
     * 结束缓冲，设置缓冲耗时，不含拖拽引起的
     */
    public void onBufferingEnd(int netStrength, int netType, int connectType, int liveType, int proxyDown) {
        // Pairs with onBufferingStart, which set bufferStartTime. For example, start 10000 and end
        // 12500 give 2500, which is added to totalBufferTime and blockTime while blockCount and
        // bufferCount each rise by one.
        bufferEndTime = System.currentTimeMillis();
        statistic.getJniReport().setBufferTime(bufferEndTime);
        currentBufferTime = bufferEndTime - bufferStartTime;
        Logger.log("", 0, Logger.LEVEL_INFO, "PlayerQualityReport", "缓冲结束时间currentBufferingDuration="
                + currentBufferTime);
        blockCount++;
        bufferCount++;
        Logger.log("", 0, Logger.LEVEL_INFO, "PlayerQualityReport", "缓冲耗时finishBuffering="
                + currentBufferTime);
        // A 45000 ms sample is counted as 30000, and a negative one, from a missing start stamp or
        // a clock change, is also counted as 30000. The log lines above show the unclamped value.
        if (currentBufferTime > 30000 || currentBufferTime < 0) {
            //缓冲时长超过30s或小于0则设置为30s
            currentBufferTime = 30000;
        }
        totalBufferTime += currentBufferTime;
        // Adds one entry for this buffering event with its network details and the clamped
        // duration narrowed to int. The entries accumulate until finishPlay reads and clears them.
        statistic.getJniReport().addEntry(netStrength, (int) currentBufferTime, netType, connectType,
                liveType, proxyDown);
        blockTime += currentBufferTime;
    }

    public void setMaxValue(long maxValue) {
        // Keeps the largest positive value seen. With 300 then 200 it stays 300, and zero or
        // negative input is ignored.
        if (maxValue > 0 && maxValue > this.maxValue) {
            this.maxValue = maxValue;
        }
    }

    /**
     * 播放开始的系统时间,在调用start时赋值
     */
    public void onPlayStarted(long startPosition, Context context) {
        // Starting point for getPlayTime. The wall-clock time since this call includes pauses and
        // buffering.
        setPlayStartPosition(startPosition);
        this.playStartTime = System.currentTimeMillis();
    }

    /**
     * 前贴片广告上报
     */
    public void reportAd(Context context, AdReportParams params, int serialNumber) {
        // Sends nothing when ad reporting is off globally, during a snapshot-only session
        // (skipReport), or when there are no parameters.
        if (!PlayerInfo.adReportEnabled) {
            return;
        }
        if (true == skipReport) {
            Logger.log("", 0, Logger.LEVEL_DEBUG, "广告事件", "截图直接返回不上报");
            return;
        }
        if (params == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("video_type", Integer.toString(videoType));
        map.put("vid", getVid());
        // Pre-roll and post-roll reports share this cmd value and are told apart by ad_type, 1
        // here and 2 in reportPostAd.
        map.put("cmd", Integer.toString(32));
        map.put("serial_number", Integer.toString(serialNumber));
        map.put("ad_type", Integer.toString(1));
        if (!TextUtils.isEmpty(getUpcDesc())) {
            map.put("upc", Integer.toString(1));
            map.put("upc_desc", getUpcDesc());
        }
        if (!TextUtils.isEmpty(PlayerInfo.getBizType())) {
            map.put("biz_type", PlayerInfo.getBizType());
        }
        map.put("sdk_package", packageName);
        map.put("ad_use_p2p", Integer.toString(params.isUseP2p() ? 1 : 0));
        if (!TextUtils.isEmpty(extraInfo)) {
            map.put("extraInfo", extraInfo);
        }
        if (!TextUtils.isEmpty(getPlaySerial())) {
            map.put("play_serial_number", getPlaySerial());
        }
        map.put("retry_type", String.valueOf(retryType));
        map.put("pay_type", String.valueOf(payType));
        // Maps the ad's play source: 2 and 3 are swapped, 4 and 5 stay as they are, and every
        // other value, 1 included, becomes 1.
        int playSource = 1;
        switch (params.getPlaySource()) {
            case 2:
                playSource = 3;
                break;
            case 3:
                playSource = 2;
                break;
            case 4:
                playSource = 4;
                break;
            case 5:
                playSource = 5;
                break;
            default:
                break;
        }
        map.put("play_source", Integer.toString(playSource));
        map.put("report_type", Integer.toString(params.getReportType()));
        map.put("duration", Integer.toString(params.getDuration()));
        map.put("serial_number", Integer.toString(serialNumber));
        map.put("play_url", params.getPlayUrl());
        map.put("ad_time", Integer.toString(params.getAdTime()));
        map.put("ad_play_time", Integer.toString(params.getAdPlayTime()));
        map.put("errcode", Integer.toString(params.getErrCode()));
        // The same map instance goes to the immediate dispatch and to the posted task, so it must
        // not be changed after this point.
        statistic.dispatchReport(map, JniReport.statHost);
        handler.post(new AdEventReportTask(this, map, context));
    }

    /**
     * 拖动事件上报
     */
    public void reportSeek(Context context, SeekReportInfo seekInfo, int serialNumber) {
        // Seek reports are throttled per SeekReportInfo. There are at most 10 reports, at least
        // 200 ms apart, and a report with a negative buffer duration is dropped.
        if (MediaPlayerConfig.PlayerConfig.is_allow_seek_report) {
            if (seekInfo == null) {
                return;
            }
            if (seekInfo.getReportCount() >= 10) {
                Logger.log("", 0, Logger.LEVEL_DEBUG, "PlayerQualityReport",
                        "一次播放的拖拉上限上报次数超过设定值" + seekInfo.getReportCount());
                return;
            }
            // The end-minus-start difference is narrowed to int and used as the seek buffer time.
            int seekBufferTime = (int) (seekInfo.getBufferEndTime() - seekInfo.getBufferStartTime());
            if (seekBufferTime < 0) {
                Logger.log("", 0, Logger.LEVEL_DEBUG, "PlayerQualityReport", "拖动缓冲时长" + seekBufferTime);
                return;
            }
            long lastReportTime = seekInfo.getLastReportTime();
            long now = System.currentTimeMillis();
            long interval = now - lastReportTime;
            // For example, a last report at 5000 and a current time of 5150 give an interval of
            // 150, so the report is dropped without updating the timestamp. A first report with
            // lastReportTime 0 always passes.
            if (interval < 200L) {
                Logger.log("", 0, Logger.LEVEL_DEBUG, "PlayerQualityReport", "上报的时间间隔过小" + interval);
                return;
            }
            // Both the stamp and the count are updated only after every check passes, so dropped
            // attempts neither move the 200 ms window nor use up the limit of 10.
            seekInfo.setLastReportTime(now);
            seekInfo.incReportCount();
            HashMap<String, String> map = new HashMap<>();
            map.put("seek_buffer_time", Integer.toString(seekBufferTime));
            map.put("seek_start_position", Integer.toString((int) seekInfo.getSeekStartPosition()));
            map.put("seek_to_position", Integer.toString((int) seekInfo.getSeekToPosition()));
            map.put("seek_type", Integer.toString(seekInfo.getSeekType()));
            map.put("down_last_error", Integer.toString(downLastError));
            if (errCode != 0) {
                map.put("err_code", Integer.toString(errCode));
            }
            if (!TextUtils.isEmpty(extraInfo)) {
                map.put("extraInfo", extraInfo);
            }
            map.put("serial_number", Integer.toString(serialNumber));
            if (!TextUtils.isEmpty(getUpcDesc())) {
                map.put("upc", Integer.toString(1));
                map.put("upc_desc", getUpcDesc());
            }
            if (!TextUtils.isEmpty(PlayerInfo.getBizType())) {
                map.put("biz_type", PlayerInfo.getBizType());
            }
            if (!TextUtils.isEmpty(getPlaySerial())) {
                map.put("play_serial_number", getPlaySerial());
            }
            int playSource;
            // Same source mapping as the ad reports, but taken from this report's playType: 2 and
            // 3 are swapped, 4 and 5 stay, and all else becomes 1.
            switch (getPlayType()) {
                case 2:
                    playSource = 3;
                    break;
                case 3:
                    playSource = 2;
                    break;
                case 4:
                    playSource = 4;
                    break;
                case 5:
                    playSource = 5;
                    break;
                default:
                    playSource = 1;
                    break;
            }
            map.put("play_source", Integer.toString(playSource));
            map.put("vodf", Integer.toString(vodFormat));
            map.put("video_type", Integer.toString(videoType));
            if (videoDuration > 0) {
                // The duration is divided by 1000 with truncation, so 125500 becomes "125".
                map.put("vtime", Integer.toString(videoDuration / 1000));
            }
            if (!TextUtils.isEmpty(getVid())) {
                map.put("vid", getVid());
            }
            if (!TextUtils.isEmpty(playUrl)) {
                map.put("play_url", playUrl);
            }
            if (cdnId > 0) {
                map.put("cdnid", Integer.toString(cdnId));
            }
            map.put("net_strength", Integer.toString(netStrength));
            map.put("net_type", Integer.toString(netType));
            // 1 when SystemInfo reports a connection, 2 when it does not.
            map.put("net_ok", Integer.toString(!SystemInfo.isNetworkConnected(context) ? 2 : 1));
            map.put("down", Integer.toString(downCount));
            map.put("player_type", Integer.toString(getPlayerType()));
            map.put("proxy_ver", getProxyVer());
            map.put("play_status", Integer.toString(playStatus));
            map.put("seek_player_state", Integer.toString(seekInfo.getPlayerState()));
            Logger.log("", 0, Logger.LEVEL_DEBUG, "拖动事件", "开始上报");
            // Unlike the ad and VV reports, the seek map is only posted to the handler and not
            // passed to statistic.dispatchReport.
            handler.post(new SeekReportTask(this, map, context));
        }
    }

    /**
     * 截图上报
     */
    public void reportSnapshot(Context context, SnapshotReportInfo snapshotInfo) {
        // Runs without a skipReport or config check. A null snapshotInfo still sends the command
        // and the shared fields, just without the snap_* entries.
        HashMap<String, String> map = new HashMap<>();
        map.put("video_type", Integer.toString(videoType));
        map.put("cmd", Integer.toString(14));
        if (!TextUtils.isEmpty(getUpcDesc())) {
            map.put("upc", Integer.toString(1));
            map.put("upc_desc", getUpcDesc());
        }
        if (!TextUtils.isEmpty(PlayerInfo.getBizType())) {
            map.put("biz_type", PlayerInfo.getBizType());
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            map.put("extraInfo", extraInfo);
        }
        if (!TextUtils.isEmpty(getPlaySerial())) {
            map.put("play_serial_number", getPlaySerial());
        }
        if (snapshotInfo != null) {
            map.put("snap_format", snapshotInfo.getFormat());
            map.put("snap_width", Integer.toString(snapshotInfo.getWidth()));
            map.put("snap_heigth", Integer.toString(snapshotInfo.getHeight()));
            map.put("snap_errcode", Integer.toString(snapshotInfo.getErrCode()));
            map.put("snap_duration", Integer.toString(snapshotInfo.getDuration()));
            map.put("snap_filesize", Integer.toString(snapshotInfo.getFileSize()));
            map.put("snap_quality", Integer.toString(snapshotInfo.getQuality()));
            map.put("snap_source", Integer.toString(snapshotInfo.getSource()));
        }
        // Dispatched at once and also posted as a SnapshotReportTask with the same map.
        statistic.dispatchReport(map, JniReport.statHost);
        handler.post(new SnapshotReportTask(this, map, context));
    }

    /**
     * 后贴片广告上报
     */
    public void reportPostAd(Context context, AdReportParams params, int serialNumber) {
        // Same gates and field set as reportAd, with ad_type 2. Here retry_type and pay_type are
        // added after the params fields, and the posted task is AdEventRetryReportTask.
        if (!PlayerInfo.adReportEnabled) {
            return;
        }
        if (true == skipReport) {
            Logger.log("", 0, Logger.LEVEL_DEBUG, "广告事件", "截图直接返回不上报");
            return;
        }
        if (params == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("video_type", Integer.toString(videoType));
        map.put("vid", getVid());
        map.put("cmd", Integer.toString(32));
        map.put("serial_number", Integer.toString(serialNumber));
        map.put("ad_type", Integer.toString(2));
        if (!TextUtils.isEmpty(getUpcDesc())) {
            map.put("upc", Integer.toString(1));
            map.put("upc_desc", getUpcDesc());
        }
        if (!TextUtils.isEmpty(PlayerInfo.getBizType())) {
            map.put("biz_type", PlayerInfo.getBizType());
        }
        map.put("sdk_package", packageName);
        map.put("ad_use_p2p", Integer.toString(params.isUseP2p() ? 1 : 0));
        if (!TextUtils.isEmpty(extraInfo)) {
            map.put("extraInfo", extraInfo);
        }
        if (!TextUtils.isEmpty(getPlaySerial())) {
            map.put("play_serial_number", getPlaySerial());
        }
        // Same mapping as reportAd: 2 and 3 swapped, 4 and 5 unchanged, anything else 1.
        int playSource = 1;
        switch (params.getPlaySource()) {
            case 2:
                playSource = 3;
                break;
            case 3:
                playSource = 2;
                break;
            case 4:
                playSource = 4;
                break;
            case 5:
                playSource = 5;
                break;
            default:
                break;
        }
        map.put("play_source", Integer.toString(playSource));
        map.put("report_type", Integer.toString(params.getReportType()));
        map.put("duration", Integer.toString(params.getDuration()));
        map.put("serial_number", Integer.toString(serialNumber));
        map.put("play_url", params.getPlayUrl());
        map.put("ad_time", Integer.toString(params.getAdTime()));
        map.put("ad_play_time", Integer.toString(params.getAdPlayTime()));
        map.put("errcode", Integer.toString(params.getErrCode()));
        map.put("retry_type", String.valueOf(retryType));
        map.put("pay_type", String.valueOf(payType));
        Logger.log("", 0, Logger.LEVEL_DEBUG, "后贴片广告事件", "开始上报");
        statistic.dispatchReport(map, JniReport.statHost);
        handler.post(new AdEventRetryReportTask(this, map, context));
    }

    /**
     * 播放数据上报
     */
    public void reportVV(Context context, String extra, int getVinfoErrCode, int reportType, int adReportStatus,
                         int playStatus, int serialNumber, int hotPlayFlag, Map<String, String> thirdPartyInfo) {
        // Returns before building anything while skipReport is set. The playStatus parameter hides
        // the field, so play_status below carries the caller's argument, not setPlayStatus's
        // value.
        if (true == skipReport) {
            Logger.log("", 0, Logger.LEVEL_DEBUG, "PlayerQualityReport", "reportVV() 截图直接返回不上报");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(getUpcDesc())) {
            map.put("upc", Integer.toString(1));
            map.put("upc_desc", getUpcDesc());
        }
        if (-1 != getSourceType()) {
            map.put("source_type", Integer.toString(getSourceType()));
        }
        if (!TextUtils.isEmpty(PlayerInfo.getBizType())) {
            map.put("biz_type", PlayerInfo.getBizType());
        }
        map.put("sdk_package", packageName);
        if (!TextUtils.isEmpty(extraInfo)) {
            map.put("extraInfo", extraInfo);
        }
        if (!TextUtils.isEmpty(getSsid())) {
            map.put("ssid", getSsid());
        }
        if (!TextUtils.isEmpty(getBssid())) {
            map.put("bssid", getBssid());
        }
        if (!TextUtils.isEmpty(getRequestId())) {
            map.put("requestid", getRequestId());
        }
        if (!TextUtils.isEmpty(getPlaySerial())) {
            map.put("play_serial_number", getPlaySerial());
        }
        map.put("retry_type", String.valueOf(retryType));
        map.put("pay_type", String.valueOf(payType));
        map.put("video_type", Integer.toString(videoType));
        // Sent only when positive, since 0 means no key time was recorded.
        if (getVkeyTime > 0L) {
            map.put("get_vkey_t", Integer.toString((int) getVkeyTime));
        }
        if (!TextUtils.isEmpty(playUrl)) {
            map.put("play_url", playUrl);
        }
        // Differs from the seek and ad mappings. 1 stays 1, 2 and 3 are swapped, 4, 5 and 6 stay,
        // and any other value passes through unchanged, so 7 is sent as 7 and 0 as 0.
        int playSource = 1;
        switch (playType) {
            case 1:
                break;
            case 2:
                playSource = 3;
                break;
            case 3:
                playSource = 2;
                break;
            case 4:
                playSource = 4;
                break;
            case 5:
                playSource = 5;
                break;
            case 6:
                playSource = 6;
                break;
            default:
                playSource = playType;
                break;
        }
        map.put("play_source", Integer.toString(playSource));
        if (!TextUtils.isEmpty(getVid())) {
            map.put("vid", getVid());
        }
        if (cdnId > 0) {
            map.put("cdnid", Integer.toString(cdnId));
        }
        if (vodType > 0) {
            map.put("vod_type", Integer.toString(vodType));
        }
        if (!TextUtils.isEmpty(album)) {
            map.put("ablum", album);
        }
        map.put("report_type", Integer.toString(reportType));
        map.put("getvinfo_errcode", Integer.toString(getVinfoErrCode));
        map.put("ad_report_status", Integer.toString(adReportStatus));
        map.put("play_status", Integer.toString(playStatus));
        map.put("is_vip", String.valueOf(isVip() ? 1 : 0));
        map.put("player_type", Integer.toString(playerType));
        map.put("serial_number", Integer.toString(serialNumber));
        map.put("net_type", Integer.toString(netType));
        // Renames the caller's third-party keys: channelid becomes th3_client_id, networkid
        // th3_netid, deviceid th3_devid and videoid th3_vid. A key that is absent or null is
        // skipped.
        if (thirdPartyInfo != null) {
            if (thirdPartyInfo.get("channelid") != null) {
                map.put("th3_client_id", thirdPartyInfo.get("channelid"));
            }
            if (thirdPartyInfo.get("networkid") != null) {
                map.put("th3_netid", thirdPartyInfo.get("networkid"));
            }
            if (thirdPartyInfo.get("deviceid") != null) {
                map.put("th3_devid", thirdPartyInfo.get("deviceid"));
            }
            if (thirdPartyInfo.get("videoid") != null) {
                map.put("th3_vid", thirdPartyInfo.get("videoid"));
            }
        }
        map.put("hot_play_flag", Integer.toString(hotPlayFlag));
        map.put("cmd", Integer.toString(13));
        statistic.dispatchReport(map, JniReport.statHost);
        handler.post(new VvReportTask(this, context, map));
    }

    /**
     * 播放结束时的质量上报，上报后清理状态
     */
    public void finishPlay(Context context, boolean isNetOk, boolean isComplete, int hotPlayFlag) {
        // Returns before reset() when skipReport is set, so the play's state stays in place until
        // a later reset.
        if (true == skipReport) {
            Logger.log("", 0, Logger.LEVEL_DEBUG, "PlayerQualityReport", "finishPlay() 截图直接返回不上报");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Battery level taken by onLoadingUrlStart, paired with the current level as battery_stop.
        // If onLoadingUrlStart never ran, the start value is 0.
        map.put("battery_start", Integer.toString(this.batteryStart));
        if (!BatteryInfo.isInitialized()) {
            BatteryInfo.init();
        }
        map.put("battery_stop", Integer.toString(BatteryInfo.getLevel()));
        map.put("mma", Integer.toString(mma));
        map.put("hot_play_flag", Integer.toString(hotPlayFlag));
        if (!TextUtils.isEmpty(getUpcDesc())) {
            map.put("upc", Integer.toString(1));
            map.put("upc_desc", getUpcDesc());
        }
        if (-1 != getSourceType()) {
            map.put("source_type", Integer.toString(getSourceType()));
        }
        if (!TextUtils.isEmpty(PlayerInfo.getBizType())) {
            map.put("biz_type", PlayerInfo.getBizType());
        }
        if (!TextUtils.isEmpty(getPlaySerial())) {
            map.put("play_serial_number", getPlaySerial());
        }
        map.put("sdk_package", packageName);
        map.put("confid", String.valueOf(PlayerInfo.getConfigId()));
        map.put("player_confid", String.valueOf(PlayerInfo.getConfigId()));
        if (!TextUtils.isEmpty(extraInfo)) {
            map.put("extraInfo", extraInfo);
        }
        map.put("is_ad_prepared", String.valueOf(isAdPrepared));
        // Each six-int array is joined with commas, so {1,0,2,0,0,0} is sent as "1,0,2,0,0,0".
        map.put("play_count_params", joinValues(playCountParams));
        map.put("step_times", joinValues(stepTimes));
        map.put("request_times", joinValues(requestTimes));
        map.put("live_stats", joinValues(liveStats));
        map.put("prog_type", String.valueOf(progType));
        map.put("report_step", String.valueOf(reportStep));
        map.put("codec_format", String.valueOf(codecFormat));
        map.put("stream_format", String.valueOf(streamFormat));
        map.put("start_is_seek", String.valueOf(startIsSeek));
        map.put("play_url_type", String.valueOf(startUrlType));
        map.put("live_status_code", String.valueOf(liveStatusCode));
        map.put("live_error_code", String.valueOf(liveErrorCode));
        map.put("ad_start_t", String.valueOf(adStartTime));
        map.put("buffer_complete", bufferComplete ? "1" : "0");
        map.put("is_replay", isReplay ? "1" : "0");
        map.put("avg_down_speed", String.valueOf(averageDownloadSpeed));
        map.put("buffering_seek_t", String.valueOf(bufferingSeekTime));
        map.put("audio_only", String.valueOf(audioOnly));
        map.put("wx_openid", wxOpenId);
        // -1, the default, means no port, and the entry is then left out.
        if (proxyPort >= 0) {
            map.put("proxy_port", String.valueOf(proxyPort));
        }
        map.put("download_info", downloadInfo);
        map.put("ad_return", String.valueOf(adReturnFlag));
        map.put("ad_tip_click", String.valueOf(adTipClickFlag));
        map.put("ad_end_reason", String.valueOf(adEndReason));
        // Width and height joined by 'x', for example "1280x720"; "0x0" until setVideoSize runs.
        map.put("video_size", videoWidth + "x" + videoHeight);
        map.put("buffer_percent", String.valueOf(bufferPercent));
        if (enterPreparedTime > 0L) {
            map.put("enter_prepared_t", String.valueOf(enterPreparedTime));
        }
        map.put("retry_type", String.valueOf(retryType));
        map.put("pay_type", String.valueOf(payType));
        map.put("player_switch_type", String.valueOf(playerSwitchType));
        map.put("player_switch_code", String.valueOf(playerSwitchCode));
        map.put("use_download_proxy", String.valueOf(useDownloadProxy));
        map.put("os_ver_int", String.valueOf(Build.VERSION.SDK_INT));
        map.put("cpu_core_num", String.valueOf(SystemInfo.getCpuCoreCount()));
        map.put("cpu_max_freq", String.valueOf(SystemInfo.readCpuInfoNumber()));
        map.put("cpu_current_freq", String.valueOf(SystemInfo.readCpuFreq()));
        map.put("mem_total", String.valueOf(SystemInfo.getMemoryTotalMb(AppConfig.getContext())));
        map.put("mem_available", String.valueOf(SystemInfo.getMemoryAvailableMb(AppConfig.getContext())));
        // Only disk_root_total is guarded. An exception from one of the DiskInfo calls below
        // leaves finishPlay before anything is dispatched or reset.
        try {
            map.put("disk_root_total", String.valueOf(DiskInfo.getInstance(AppConfig.getContext()).getRootTotal()));
        } catch (Exception e) {
        }
        map.put("disk_root_available",
                String.valueOf(DiskInfo.getInstance(AppConfig.getContext()).getRootAvailable()));
        map.put("disk_internal_total",
                String.valueOf(DiskInfo.getInstance(AppConfig.getContext()).getInternalTotal()));
        map.put("disk_internal_available",
                String.valueOf(DiskInfo.getInstance(AppConfig.getContext()).getInternalAvailable()));
        map.put("disk_external_total",
                String.valueOf(DiskInfo.getInstance(AppConfig.getContext()).getExternalTotal()));
        map.put("disk_external_available",
                String.valueOf(DiskInfo.getInstance(AppConfig.getContext()).getExternalAvailable()));
        // Both flags come from CKeyFacade statics and are added only when non-null.
        if (CKeyFacade.getflag_repack() != null) {
            map.put("ckey_flag_repack", CKeyFacade.getflag_repack());
        }
        if (CKeyFacade.getflag_treg() != null) {
            map.put("ckey_flag_treg", CKeyFacade.getflag_treg());
        }
        String bossCmd;
        // Picks fields and the command by playType. 1, 4, 5 and 6 take the vod branch, 2 the live
        // branch, and 3 its own vod-style branch. Any other value, including the default 0,
        // returns with nothing sent and without reset().
        switch (playType) {
            case 1:
            case 4:
            case 5:
            case 6: {
                map.put("cmd", Integer.toString(8));
                bossCmd = "boss_cmd_vod";
                if (playDuration > 0L) {
                    map.put("play", Integer.toString((int) playDuration));
                    try {
                        // Calls a static increaseAppPlayTime(long) on a class looked up by name.
                        // If the class or method is absent or the call fails, the Throwable is
                        // only logged and the report goes on.
                        Class.forName("com.tencent.qqlive.ona.base.AppLaunchReporter")
                                .getMethod("increaseAppPlayTime", long.class).invoke(null, new Long(playDuration));
                    } catch (Throwable e) {
                        Logger.log("PlayerQualityReport.java", 0, Logger.LEVEL_WARN, "PlayerQualityReport",
                                "increaseAppPlayTime :" + e.toString());
                    }
                }
                map.put("seek_count", Integer.toString(seekCount));
                map.put("seek_time", Integer.toString((int) seekTimeTotal));
                // The entries are read before they are cleared, so this play's buffering events
                // are sent once and do not leak into the next play.
                map.put("block_d", statistic.getJniReport().entriesToString());
                statistic.getJniReport().clearEntries();
                String playSource;
                // 1 and 5 are both sent as "1". Every other value reaching this branch, 4 or 6, is
                // sent as its own number.
                if (1 != playType && 5 != playType) {
                    playSource = String.valueOf(playType);
                } else {
                    playSource = Integer.toString(1);
                }
                map.put("play_source", playSource);
                map.put("play_url", playUrl);
                if (!TextUtils.isEmpty(getVid())) {
                    map.put("vid", getVid());
                }
                map.put("block_count", Integer.toString(blockCount));
                map.put("block_time", Integer.toString((int) blockTime));
                if (firstLoadingTime > 0L) {
                    map.put("ptick", Integer.toString((int) firstLoadingTime));
                }
                if (getVinfoTime > 0L) {
                    map.put("get_vinfo_t", Integer.toString((int) getVinfoTime));
                }
                if (videoDuration > 0) {
                    map.put("vtime", Integer.toString(videoDuration / 1000));
                }
                if (vodFormat > 0) {
                    map.put("vodf", Integer.toString(vodFormat));
                }
                if (videoType > 0) {
                    map.put("video_type", Integer.toString(videoType));
                }
                map.put("use_dlna", Integer.toString(useDlna));
                if (cdnId > 0) {
                    map.put("cdnid", Integer.toString(cdnId));
                }
                map.put("err_code", Integer.toString(errCode));
                if (!TextUtils.isEmpty(defSwitchSeq)) {
                    map.put("def_switch_seq", defSwitchSeq);
                }
                if (defSwitch >= 0) {
                    map.put("def_switch", Integer.toString(defSwitch));
                }
                if (dataSize >= 0) {
                    map.put("d_data_size", Integer.toString(dataSize));
                }
                if (vodType > 0) {
                    map.put("vod_type", Integer.toString(vodType));
                }
                map.put("media_size", Integer.toString(mediaSize));
                map.put("playno", Integer.toString(playNo));
                map.put("net_strength", Integer.toString(netStrength));
                map.put("net_type", Integer.toString(netType));
                map.put("sd_card", Integer.toString(hasSdCard ? 1 : 0));
                map.put("pay_status", Integer.toString(payStatus));
                map.put("skip", Integer.toString(skipCount));
                map.put("pre_load", Integer.toString(preLoadCount));
                if (!TextUtils.isEmpty(album)) {
                    map.put("ablum", album);
                }
                map.put("getvinfo_errcode", Integer.toString(vinfoErrCode));
                map.put("play_status", Integer.toString(playStatus));
                if (getPhoneLevel() >= 0) {
                    map.put("phone_player_level", Integer.toString(getPhoneLevel()));
                }
                map.put("adcall", Integer.toString(adCall));
                map.put("ad_play_step", Integer.toString(adPlayStep));
                map.put("ad_time", Integer.toString(adTime));
                map.put("ad_play_time", Integer.toString(adPlayTime));
                map.put("skip_ad_flag", Integer.toString(skipAdFlag));
                map.put("click_ad_detail_flag", Integer.toString(clickAdDetailFlag));
                map.put("player_inner_error", Integer.toString(playerInnerError));
                // Raw timestamps of the latest buffering and drag, not durations, so each is 0 if
                // the event never happened.
                map.put("block_start", String.valueOf(bufferStartTime));
                map.put("block_end", String.valueOf(bufferEndTime));
                map.put("seek_start", String.valueOf(seekStartTime));
                map.put("seek_end", String.valueOf(seekEndTime));
                map.put("down_last_error", Integer.toString(downLastError));
                if (-1 != ckeyVer) {
                    map.put("ckey_ver", Integer.toString(ckeyVer));
                }
                map.put("use_omx", String.valueOf(useOmx));
                map.put("use_omx_ret", String.valueOf(useOmxRet));
                map.put("blocktime_1", String.valueOf(blockTime1));
                map.put("HaPlayerErrorCode", String.valueOf(haErrorCode));
                map.put("averageCpuUsage", String.valueOf(getAverageCpuUsage()));
                map.put("phone_dolby_level", String.valueOf(dolbyLevel));
                map.put("is_vip", String.valueOf(isVip() ? 1 : 0));
                map.put("video_encode_type", String.valueOf(videoEncodeType));
                break;
            }
            case 2: {
                map.put("cmd", Integer.toString(9));
                bossCmd = "boss_cmd_live";
                // The live branch sends max, down, recnn and blocking only when positive, and
                // err_code only when non-zero.
                map.put("report_type", String.valueOf(0));
                if (maxValue > 0L) {
                    map.put("max", Integer.toString((int) maxValue));
                }
                if (downCount > 0) {
                    map.put("down", Integer.toString(downCount));
                }
                if (firstLoadingTime > 0L) {
                    map.put("ptick", Integer.toString((int) firstLoadingTime));
                }
                if (getVkeyTime > 0L) {
                    map.put("get_vkey_t", Integer.toString((int) getVkeyTime));
                }
                if (!TextUtils.isEmpty(progName)) {
                    map.put("prog", progName);
                }
                if (!TextUtils.isEmpty(album)) {
                    map.put("ablum", album);
                }
                map.put("ad", String.valueOf(adCall));
                if (reconnectCount > 0) {
                    map.put("recnn", Integer.toString(reconnectCount));
                }
                if (blockingCount > 0) {
                    map.put("blocking", Integer.toString(blockingCount));
                }
                if (errCode != 0) {
                    map.put("err_code", Integer.toString(errCode));
                }
                if (cdnId > 0) {
                    map.put("cdnid", Integer.toString(cdnId));
                }
                if (!TextUtils.isEmpty(svrIp)) {
                    map.put("svr_ip", svrIp);
                }
                if (!TextUtils.isEmpty(playUrl)) {
                    map.put("play_url", playUrl);
                }
                // Wall time since onPlayStarted minus pauses and live stalls. For example, 600000
                // − 60000 − 15000 = 525000. Unlike getPlayingTime, it is not floored, and a result
                // of zero or less leaves "play" out.
                long playingTime = getPlayTime() - pauseTotal - blockTimeTotal;
                if (playingTime > 0L) {
                    map.put("play", Integer.toString((int) playingTime));
                    try {
                        Class.forName("com.tencent.qqlive.ona.base.AppLaunchReporter")
                                .getMethod("increaseAppPlayTime", long.class).invoke(null, new Long(playingTime));
                    } catch (Throwable e) {
                        Logger.log("PlayerQualityReport.java", 0, Logger.LEVEL_WARN, "PlayerQualityReport",
                                "increaseAppPlayTime :" + e.toString());
                    }
                }
                if (getVinfoTime > 0L) {
                    map.put("get_vinfo_t", Integer.toString((int) getVinfoTime));
                }
                if (getPhoneLevel() >= 0) {
                    map.put("phone_player_level", Integer.toString(getPhoneLevel()));
                }
                // The live branch reports liveBlockCount and blockTimeTotal, filled by
                // onLiveBufferingEnd, instead of the vod blockCount and blockTime.
                map.put("block_count", Integer.toString(liveBlockCount));
                map.put("block_time", Integer.toString((int) blockTimeTotal));
                map.put("net_type", Integer.toString(netType));
                map.put("net_strength", Integer.toString(netStrength));
                map.put("getvinfo_errcode", Integer.toString(vinfoErrCode));
                map.put("play_status", Integer.toString(playStatus));
                map.put("adcall", Integer.toString(adCall));
                map.put("ad_time", Integer.toString(adTime));
                map.put("ad_play_time", Integer.toString(adPlayTime));
                map.put("skip_ad_flag", Integer.toString(skipAdFlag));
                map.put("click_ad_detail_flag", Integer.toString(clickAdDetailFlag));
                map.put("player_inner_error", Integer.toString(playerInnerError));
                map.put("down_last_error", Integer.toString(downLastError));
                map.put("phone_dolby_level", String.valueOf(dolbyLevel));
                map.put("is_vip", String.valueOf(isVip() ? 1 : 0));
                break;
            }
            // playType 3 sends a fixed play_source of 2. Its seek_time holds dragCount, the number
            // of drags, while the branch for 1/4/5/6 puts seekTimeTotal there.
            case 3: {
                map.put("cmd", Integer.toString(8));
                bossCmd = "boss_cmd_vod";
                if (playDuration > 0L) {
                    map.put("play", Integer.toString((int) playDuration));
                    try {
                        Class.forName("com.tencent.qqlive.ona.base.AppLaunchReporter")
                                .getMethod("increaseAppPlayTime", long.class).invoke(null, new Long(playDuration));
                    } catch (Throwable e) {
                        Logger.log("PlayerQualityReport.java", 0, Logger.LEVEL_WARN, "PlayerQualityReport",
                                "increaseAppPlayTime :" + e.toString());
                    }
                }
                if (dragCount > 0) {
                    map.put("seek_time", Integer.toString(dragCount));
                }
                if (videoDuration > 0) {
                    map.put("vtime", Integer.toString(videoDuration / 1000));
                }
                if (errCode != 0) {
                    map.put("err_code", Integer.toString(errCode));
                }
                map.put("play_source", Integer.toString(2));
                if (!TextUtils.isEmpty(playUrl)) {
                    map.put("play_url", playUrl);
                }
                if (vodFormat > 0) {
                    map.put("vodf", Integer.toString(vodFormat));
                }
                map.put("is_vip", String.valueOf(isVip() ? 1 : 0));
                map.put("sd_card", Integer.toString(hasSdCard ? 1 : 0));
                map.put("getvinfo_errcode", Integer.toString(vinfoErrCode));
                map.put("play_status", Integer.toString(playStatus));
                map.put("adcall", Integer.toString(adCall));
                map.put("ad_time", Integer.toString(adTime));
                map.put("ad_play_time", Integer.toString(adPlayTime));
                map.put("skip_ad_flag", Integer.toString(skipAdFlag));
                map.put("click_ad_detail_flag", Integer.toString(clickAdDetailFlag));
                map.put("player_inner_error", Integer.toString(playerInnerError));
                if (!TextUtils.isEmpty(getVid())) {
                    map.put("vid", getVid());
                } else {
                    Logger.log("", 0, Logger.LEVEL_WARN, "PlayerQualityReport", "vid =无此项数据");
                }
                if (!TextUtils.isEmpty(album)) {
                    map.put("ablum", album);
                }
                map.put("down_last_error", Integer.toString(downLastError));
                if (-1 != ckeyVer) {
                    map.put("ckey_ver", Integer.toString(ckeyVer));
                }
                map.put("use_omx", String.valueOf(useOmx));
                map.put("use_omx_ret", String.valueOf(useOmxRet));
                map.put("blocktime_1", String.valueOf(blockTime1));
                map.put("HaPlayerErrorCode", String.valueOf(haErrorCode));
                map.put("averageCpuUsage", String.valueOf(getAverageCpuUsage()));
                map.put("phone_dolby_level", String.valueOf(dolbyLevel));
                break;
            }
            default:
                return;
        }
        // Shared tail for the three branches. The default branch has already returned, so bossCmd
        // is always assigned here.
        map.put("net_ok", Integer.toString(!isNetOk ? 2 : 1));
        map.put("player_type", Integer.toString(playerType));
        map.put("use_p2p", Integer.toString(FacadeFactory.isP2pMode() ? 1 : 0));
        map.put("cpu", getCpuInfo());
        map.put("proxy_ver", getProxyVer());
        map.put("stick", String.valueOf(stickTime));
        statistic.dispatchReport(map, JniReport.statHost);
        // bossCmd, chosen by the branch, goes to the posted task, while the immediate dispatch
        // uses JniReport.statHost.
        handler.post(new CustomEventReportTask(this, map, context, bossCmd));
        // Safe to clear state now because the map already holds every value as a string or boxed
        // number.
        reset();
    }

    public void setSessionTag(String tag) {
        sessionTag = tag;
    }

    /**
     * Clears dragPending, so the next onDragBufferingEnd counts a drag stall only if isDragged is
     * set.
     */
    public void cancelDragPending(boolean pending) {
        dragPending = false;
    }

    /**
     * Only pauses that are neither during an ad nor during loading stamp the JniReport wait time.
     * pauseTotal is kept separately by onPauseStart/End.
     */
    public void markPauseTime(boolean isAd, boolean isLoading) {
        if (!isAd && !isLoading) {
            pauseMarkTime = System.currentTimeMillis();
            statistic.getJniReport().setWaitTime(pauseMarkTime);
        }
    }

    public String getPlaySerial() {
        return playSerial;
    }

    public void setReservedValue(int value) {
        reservedValue = value;
    }

    /**
     * 结束缓冲，以拖拽的seekTo为起点,设置缓冲耗时,可根据isDragged区分是否因拖拽引起的缓冲
     */
    public void onDragBufferingEnd(int netStrength, int netType, int connectType, int liveType, int proxyDown) {
        // Pairs with onDragBufferingStart or onBufferingStart, both of which set bufferStartTime.
        // The clamped duration is added to dragBufferTotal and totalBufferTime but not to
        // blockTime or blockCount.
        bufferEndTime = System.currentTimeMillis();
        Logger.log("", 0, Logger.LEVEL_INFO, "统计值", "拖动缓冲结束时间bufferingEndTime=" + bufferEndTime);
        dragBufferTime = bufferEndTime - bufferStartTime;
        Logger.log("", 0, Logger.LEVEL_INFO, "统计值",
                "拖动缓冲耗时finishBufferingAfterDrag=" + dragBufferTime + " isDraged=" + isDragged);
        if (dragBufferTime > 30000 || dragBufferTime < 0) {
            //拖动缓冲时长超过30s或小于0则设置为30s
            dragBufferTime = 30000;
        }
        dragBufferTotal += dragBufferTime;
        totalBufferTime += dragBufferTime;

        // For playType 1 with a drag flagged, a stall over 800 ms counts: 1200 ms adds one to
        // seekCount and 1200 to seekTimeTotal, while 500 ms counts nothing. Both flags are cleared
        // either way. For playType 2 the flags stay set, and other types return.
        switch (playType) {
            case 1:
                if (!isDragged && !dragPending) {
                    break;
                }
                // 更新拖拽耗时
                if (dragBufferTime > 800) {
                    long now = System.currentTimeMillis();
                    // The current time is stored unless the JniReport's seek stamp lies in the
                    // future, in which case 0 is stored.
                    long seekTime = now >= statistic.getJniReport().getSeekTime() ? now : 0L;
                    statistic.getJniReport().setSeekTime(seekTime);
                    seekTimeTotal += dragBufferTime;
                    seekCount++;
                    Logger.log("", 0, Logger.LEVEL_INFO, "PlayerQualityReport", "duration=" + dragBufferTime
                            + "ms,拖拽卡的总时长=" + seekTimeTotal + "ms,拖拽造成卡的次数=" + seekCount);
                }
                isDragged = false;
                dragPending = false;
                break;
            case 2:
                break;
            default:
                return;
        }
    }

    public void setDownCount(long downCount) {
        // The long is narrowed to int, so counts beyond Integer.MAX_VALUE wrap.
        this.downCount = (int) downCount;
    }

    public void setSecondaryTag(String tag) {
        secondaryTag = tag;
    }

    public void setSdCard(boolean hasSdCard) {
        this.hasSdCard = hasSdCard;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPayStatus(int _payStatus) {
        payStatus = _payStatus;
    }

    public void addPlayDuration(long pd) {
        // Accumulates across calls until reset(); finishPlay reports the sum for the vod branches.
        playDuration += pd;
    }

    public void setPlaySerial(String playSerial) {
        this.playSerial = playSerial;
    }

    public void setCharged(boolean chared) {
        charged = chared;
    }

    public void markDragPending() {
        System.currentTimeMillis();
        // Marks a drag without onDragSeek, so the next onDragBufferingEnd for playType 1 counts a
        // stall over 800 ms toward seekCount.
        dragPending = true;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setPlayStartPosition(long position) {
        playStartPosition = position;
    }

    public void generatePlayId(String seed) {
        // The id is the hex of the hashCode of seed, a millisecond timestamp and guid. toHexString
        // treats the int as unsigned, so a hash of -1 becomes "ffffffff". Different inputs can
        // collide.
        playSessionId = Integer.toHexString((seed + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date())
                + guid).hashCode());
        bufferCount = 0;
        extraBufferCount = 0;
    }

    public void setSkipReport(boolean _skipReport) {
        skipReport = _skipReport;
    }

    /**
     * 首次加载结束,设置首次加载所需的时间
     */
    public void onFirstLoading() {
        // Measured once per play, since reset() zeroes it. For example, loading starting at 2000
        // and the first frame at 3800 give 1800, while over 30000 or a negative value gives 30000.
        if (firstLoadingTime == 0) {
            firstLoadingTime = System.currentTimeMillis() - loadingStartTime;
            Logger.log("", 0, Logger.LEVEL_INFO, "PlayerQualityReport", "首次缓冲时长fistLoadingDuration=" + firstLoadingTime);
            if (firstLoadingTime > 30000 || firstLoadingTime < 0) {
                //首次加载时长>30s 或者 首次加载时长小于0,则设置为30s
                firstLoadingTime = 30000;
            }
            // Fills enterPreparedTime with the same 60 s clamp when onPreparedEnd has not already
            // done so. Unlike onPreparedEnd, this path leaves isAdPrepared untouched.
            if (0 == enterPreparedTime) {
                enterPreparedTime = System.currentTimeMillis() - enterTimeStart;
                if (enterPreparedTime > 60000 || enterPreparedTime < 0) {
                    //播放器启动时间>60s 或者 播放器启动时间小于0,则设置为60s
                    enterPreparedTime = 60000;
                }
                Logger.log("", 0, Logger.LEVEL_VERBOSE, "PlayerQualityReport", "从进入播放器到正片准备好的时长是" + enterPreparedTime);
            }
        }
    }

    public void setSkipCount(int _skipCount) {
        skipCount = _skipCount;
    }

    public void setLoadTimeout(long timeout) {
        loadTimeout = timeout;
    }

    public void setPlayUrl(String url) {
        // An empty or null URL is ignored and only logged, so the previous URL, which reset() does
        // not clear, stays in place.
        if (!TextUtils.isEmpty(url)) {
            playUrl = url;
            return;
        }
        Logger.log("", 0, Logger.LEVEL_DEBUG, "PlayerQualityReport", "url is empty,url=" + url);
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    /**
     * Must come before onPauseEnd or onPauseCancel, which subtract pauseStart.
     */
    public void onPauseStart() {
        pauseStart = System.currentTimeMillis();
        isPausing = true;
    }

    /**
     * 开始缓冲，以startBuffering()回调为起点
     */
    public void onBufferingStart(int bufferingStamp) {
        // The stamp taken here is the start for both onBufferingEnd and onDragBufferingEnd. It is
        // also handed to the JniReport as its load time.
        Logger.log("", 0, Logger.LEVEL_DEBUG, "PlayerQualityReport", "开始缓冲时间点(startBuffering)=" + bufferingStamp);
        setBufferingPosition(bufferingStamp);
        bufferStartTime = System.currentTimeMillis();
        Logger.log("", 0, Logger.LEVEL_INFO, "PlayerQualityReport", "开始缓冲时间bufferingStartTime=" + bufferStartTime);
        statistic.getJniReport().setLoadTime(bufferStartTime);
    }

    public void setProgName(String progName) {
        this.progName = progName;
    }

    /**
     * The JniReport load time is updated only for buffering not caused by a drag already flagged
     * through onDragSeek.
     */
    public void onDragBufferingStart(int bufferingStamp) {
        setBufferingPosition(bufferingStamp);
        bufferStartTime = System.currentTimeMillis();
        Logger.log("", 0, Logger.LEVEL_INFO, "PlayerQualityReport", "拖动缓冲开始时间bufferingStartTime=" + bufferStartTime);
        if (!isDragged) {
            statistic.getJniReport().setLoadTime(bufferStartTime);
        }
    }

    /**
     * Appends the digit for a definition, case-insensitively: msd 1, sd 2, mp4 or hd 3, shd 4, fhd
     * 5, and any other name is ignored. Unlike switchDefinition, it appends even when the digit
     * repeats and does not raise defSwitch, so "HD" on "3" gives "33".
     */
    public void setDefinition(String definition) {
        StringBuilder builder;
        int digit;
        if ("msd".equalsIgnoreCase(definition)) {
            builder = new StringBuilder();
            builder.append(defSwitchSeq);
            digit = 1;
        } else if ("sd".equalsIgnoreCase(definition)) {
            builder = new StringBuilder();
            builder.append(defSwitchSeq);
            digit = 2;
        } else if (!"mp4".equalsIgnoreCase(definition) && !"hd".equalsIgnoreCase(definition)) {
            if ("shd".equalsIgnoreCase(definition)) {
                builder = new StringBuilder();
                builder.append(defSwitchSeq);
                digit = 4;
            } else {
                if (!"fhd".equalsIgnoreCase(definition)) {
                    return;
                }
                builder = new StringBuilder();
                builder.append(defSwitchSeq);
                digit = 5;
            }
        } else {
            builder = new StringBuilder();
            builder.append(defSwitchSeq);
            digit = 3;
        }
        defSwitchSeq = builder.append(digit).toString();
    }

    public boolean isPausing() {
        return isPausing;
    }

    /**
     * Must follow onPauseStart. If pauseStart were still 0, the whole current epoch time would be
     * added to pauseTotal.
     */
    public void onPauseEnd() {
        long pauseTime = System.currentTimeMillis() - pauseStart;
        pauseTotal += pauseTime;
        isPausing = false;
    }

    public void setNetType(int _netType) {
        this.netType = _netType;
    }

    /**
     * 切换清晰度，与上一次清晰度相同时不记录
     */
    public void switchDefinition(String definition) {
        String newSeq;
        if ("msd".equalsIgnoreCase(definition)) {
            if (!isNotEndingWith(1)) {
                return;
            }
            newSeq = defSwitchSeq + "1";
        } else {
            int digit;
            StringBuilder builder;
            if ("sd".equalsIgnoreCase(definition)) {
                digit = 2;
                if (!isNotEndingWith(2)) {
                    return;
                }
                builder = new StringBuilder();
            } else if (!"mp4".equalsIgnoreCase(definition) && !"hd".equalsIgnoreCase(definition)) {
                if ("shd".equalsIgnoreCase(definition)) {
                    digit = 4;
                    if (!isNotEndingWith(4)) {
                        return;
                    }
                    builder = new StringBuilder();
                } else {
                    if (!"fhd".equalsIgnoreCase(definition)) {
                        return;
                    }
                    digit = 5;
                    if (!isNotEndingWith(5)) {
                        return;
                    }
                    builder = new StringBuilder();
                }
            } else {
                digit = 3;
                if (!isNotEndingWith(3)) {
                    return;
                }
                builder = new StringBuilder();
            }
            newSeq = builder.append(defSwitchSeq).append(digit).toString();
        }
        defSwitchSeq = newSeq;
        defSwitch++;
    }

    /**
     * Accounts the pause exactly like onPauseEnd, so a cancelled pause still adds its time to
     * pauseTotal.
     */
    public void onPauseCancel() {
        long pauseTime = System.currentTimeMillis() - pauseStart;
        pauseTotal += pauseTime;
        isPausing = false;
    }

    public void setErrCode(int vidErrCode) {
        errCode = vidErrCode;
    }

    public void setAlbum(String ablumInfo) {
        album = ablumInfo;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public void setVodFormat(int vodFormat) {
        this.vodFormat = vodFormat;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * 以各种拖拽回调为起点
     */
    public void onDragSeek() {
        // Sets isDragged and the drag start stamp. The next onDragBufferingEnd uses the flag, and
        // getSeekTime returns the stamp.
        dragCount++;
        Logger.log("", 0, Logger.LEVEL_DEBUG, "@@@-P2P统计-@@@", "拖动播放的次数=" + dragCount + "次");
        isDragged = true;
        seekStartTime = System.currentTimeMillis();
    }

    public void setCdnId(int id) {
        cdnId = id;
    }

    public void setCpuInfo(String cpuInfoStr) {
        cpuInfo = cpuInfoStr;
    }

    /**
     * 设置拖拽结束时间
     */
    public void onSeekEnd() {
        seekEndTime = System.currentTimeMillis();
    }

    public void setVodType(int vodType) {
        this.vodType = vodType;
    }

    public void setUpcDesc(String upcDesc) {
        this.upcDesc = upcDesc;
    }

    public void setBufferingPosition(int position) {
        bufferingPosition = position;
    }

    public void setSvrIp(String svrIpStr) {
        svrIp = svrIpStr;
    }

    public boolean isDragged() {
        return this.isDragged;
    }

    /**
     * 得到当前播放的运行的总时长(包含暂停的时间)
     */
    public long getPlayTime() {
        // Raw wall-clock time since onPlayStarted, including pauses and buffering. It is 0 before
        // onPlayStarted and after reset().
        if (playStartTime != 0) {
            return System.currentTimeMillis() - playStartTime;
        }
        return 0;
    }

    public void setVideoDuration(int duration) {
        videoDuration = duration;
    }

    public void setSsid(String ssidStr) {
        // Empty input is ignored and the old value kept. Longer names are cut to their first 64
        // characters.
        if (TextUtils.isEmpty(ssidStr)) {
            return;
        }
        if (ssidStr.length() > 64) {
            try {
                ssidStr = ssidStr.substring(0, 64);
            } catch (Exception e) {
                ssidStr = "";
            }
        }
        ssid = ssidStr;
    }

    /**
     * 去掉暂停和直播卡顿后的播放时长
     */
    public long getPlayingTime() {
        // Floored at 0, so a clock change or an oversized pause total never yields a negative
        // time.
        long playingTime = getPlayTime() - pauseTotal - blockTimeTotal;
        if (playingTime > 0) {
            return playingTime;
        }
        return 0;
    }

    public void setMediaSize(int _mediaSize) {
        this.mediaSize = _mediaSize;
    }

    public void setBssid(String bssidStr) {
        if (TextUtils.isEmpty(bssidStr)) {
            return;
        }
        // Empty input keeps the old value, and anything longer than 32 characters is truncated to
        // 32.
        if (bssidStr.length() > 32) {
            try {
                bssidStr = bssidStr.substring(0, 32);
            } catch (Exception e) {
                bssidStr = "";
            }
        }
        bssid = bssidStr;
    }

    public void onGetVinfo() {
        // Start stamp read back by endVinfoTime; reset() sets it to 0.
        getVinfoTime = System.currentTimeMillis();
    }

    public void setBlockingCount(int blockingCount) {
        this.blockingCount = blockingCount;
    }

    public void setCpuStatStart(String stat) {
        cpuStatA = stat;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setUseDlna(int useDlna) {
        this.useDlna = useDlna;
    }

    public void setCpuStatEnd(String stat) {
        cpuStatB = stat;
    }

    public String getVid() {
        return vid;
    }

    public void setDataSize(int _dataSize) {
        this.dataSize = _dataSize;
    }

    public void setExtraInfo(String exInfo) {
        if (TextUtils.isEmpty(exInfo)) {
            return;
        }
        // Empty input keeps the previous value, and text over 1024 characters is cut to its first
        // 1024.
        if (exInfo.length() > 1024) {
            try {
                exInfo = exInfo.substring(0, 1024);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        extraInfo = exInfo;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getUpcDesc() {
        return upcDesc;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setProxyVer(String ver) {
        proxyVer = ver;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setVinfoErrCode(int getVinfoErrCode) {
        vinfoErrCode = getVinfoErrCode;
    }

    public void onLiveBufferingStart() {
        // Sets the flag read by isLiveBuffering and the start used by onLiveBufferingEnd.
        lastBufferStart = System.currentTimeMillis();
        buffering = true;
    }

    public void setAdCall(int adCall) {
        this.adCall = adCall;
    }

    public void onLiveBufferingEnd() {
        // A stall of 4000 ms adds 4000, while 45000 ms or a negative duration adds 30000. Each
        // call also raises liveBlockCount by one and clears the buffering flag.
        long duration = System.currentTimeMillis() - lastBufferStart;
        Logger.log("", 0, Logger.LEVEL_INFO, "PlayerQualityReport", "缓冲耗时finishBuffering=" + duration);
        long counted = duration <= 30000L && duration >= 0L ? duration : 30000L;
        blockTimeTotal += counted;
        liveBlockCount++;
        buffering = false;
    }

    public void setAdTime(int adTime) {
        this.adTime = adTime;
    }

    public void setAdPlayTime(int adPlayTime) {
        this.adPlayTime = adPlayTime;
    }

    public boolean isLiveBuffering() {
        return buffering;
    }

    public String getSsid() {
        // Returns "" instead of null, so callers can add it to a map without a null check.
        if (TextUtils.isEmpty(ssid)) {
            return "";
        }
        return ssid;
    }

    public void setSkipAdFlag(int flag) {
        skipAdFlag = flag;
    }

    public String getBssid() {
        if (TextUtils.isEmpty(bssid)) {
            return "";
        }
        return bssid;
    }

    public void setClickAdDetailFlag(int flag) {
        clickAdDetailFlag = flag;
    }

    // Fields of the play set by the manager and the ad listeners; finishPlay sends them.
    private int[] playCountParams = new int[6];
    /**
     * All four arrays start as six zeros, so finishPlay sends "0,0,0,0,0,0" until their setter
     * runs. reset() leaves them as they are.
     */
    private int[] stepTimes = new int[6];
    private int[] requestTimes = new int[6];
    private int[] liveStats = new int[6];
    private int progType;
    private int reportStep;
    private int codecFormat; // 1 H.264, 2 HEVC
    private int streamFormat;
    private int startIsSeek;
    private int startUrlType;
    private int liveStatusCode;
    private int liveErrorCode;
    private long adStartTime;
    private boolean bufferComplete;
    private boolean isReplay;
    private long averageDownloadSpeed; // KB/s
    private long bufferingSeekTime;
    private int audioOnly;
    private String wxOpenId = "";
    /**
     * -1 means unset, and finishPlay then leaves out proxy_port.
     */
    private int proxyPort = -1;
    private String downloadInfo = "";
    private int adReturnFlag;
    private int adTipClickFlag;
    private int adEndReason;
    private int videoWidth;
    private int videoHeight;
    private int bufferPercent;

    /**
     * Joins with commas and no spaces, for example {3,1} becomes "3,1". An empty array gives "".
     */
    private static String joinValues(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public void setPlayCountParams(int a, int b, int c, int d, int e, int f) {
        // Each of these setters replaces the whole array with a new six-element one, so the order
        // of the arguments is the order sent.
        playCountParams = new int[] {a, b, c, d, e, f};
    }

    public void setStepTimes(int a, int b, int c, int d, int e, int f) {
        stepTimes = new int[] {a, b, c, d, e, f};
    }

    public void setRequestTimes(int a, int b, int c, int d, int e, int f) {
        requestTimes = new int[] {a, b, c, d, e, f};
    }

    public void setLiveStats(int a, int b, int c, int d, int e, int f) {
        liveStats = new int[] {a, b, c, d, e, f};
    }

    public void setProgType(int progType) {
        this.progType = progType;
    }

    public void setReportStep(int reportStep) {
        this.reportStep = reportStep;
    }

    public void setCodecFormat(int codecFormat) {
        this.codecFormat = codecFormat;
    }

    public void setStreamFormat(int streamFormat) {
        this.streamFormat = streamFormat;
    }

    /**
     * 0 no url yet, 1 a network url, 2 a local file.
     */
    public int getPlayUrlType() {
        if (TextUtils.isEmpty(playUrl)) {
            return 0;
        }
        return playUrl.startsWith("http") ? 1 : 2;
    }

    public void setStartInfo(int isSeek, int playUrlType) {
        this.startIsSeek = isSeek;
        this.startUrlType = playUrlType;
    }

    public void setLiveStatusCode(int code) {
        this.liveStatusCode = code;
    }

    public void setLiveErrorCode(int code) {
        this.liveErrorCode = code;
    }

    public void setStartTime(long adStartTime) {
        this.adStartTime = adStartTime;
    }

    /**
     * Both this and setReplay write isReplay, so whichever runs last decides the is_replay value.
     */
    public void setPlayState(boolean bufferComplete, boolean isReplay) {
        this.bufferComplete = bufferComplete;
        this.isReplay = isReplay;
    }

    public void setReplay(boolean isReplay) {
        this.isReplay = isReplay;
    }

    public void setAverageDownloadSpeed(long speed) {
        this.averageDownloadSpeed = speed;
    }

    /**
     * When the last drag started (sysTime), 0 before any.
     */
    public long getSeekTime() {
        // Reads seekStartTime from onDragSeek, not the JniReport seek stamp set in
        // onDragBufferingEnd. reset() does not clear it.
        return seekStartTime;
    }

    public void setBufferingSeekTime(long seekTime) {
        this.bufferingSeekTime = seekTime;
    }

    public void setAudioOnly(int audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setWxOpenId(String openId) {
        // Null becomes "", so wx_openid is always a string in the finishPlay map.
        this.wxOpenId = openId == null ? "" : openId;
    }

    public void setProxyPort(int port) {
        this.proxyPort = port;
    }

    public void setDownloadInfo(String info) {
        this.downloadInfo = info == null ? "" : info;
    }

    public void setAdReturnFlag(int flag) {
        this.adReturnFlag = flag;
    }

    public void setAdTipClickFlag(int flag) {
        this.adTipClickFlag = flag;
    }

    public void setAdEndReason(int reason) {
        this.adEndReason = reason;
    }

    public void markAdBufferReady() {
        // Marks readiness without timing it, so enterPreparedTime still waits for onPreparedEnd or
        // onFirstLoading.
        this.isAdPrepared = 1;
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setBufferPercent(int percent) {
        this.bufferPercent = percent;
    }

    /**
     * A new open: its play number and a new play id.
     */
    public void init(Context context, AdReportParams adParams, int openCount) {
        // Neither context nor adParams may be null, since both are dereferenced. The play id seed
        // combines the package name, the ad params' shared state and openCount.
        this.playNo = openCount;
        generatePlayId(context.getPackageName() + adParams.getSharedState() + openCount);
    }

    /**
     * The times of one played segment (open, pause, seek, load), sent when the segment ends: on a
     * seek, a stop, an error or the completion.
     */
    public void reportPlaybackStats(Context context, PlaybackStats stats, int serialNumber) {
        // Sends one segment's times in a single immediate dispatch, without posting a handler
        // task. It sends nothing when skipReport is set or stats is null.
        if (skipReport || stats == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", Integer.toString(8));
        map.put("serial_number", Integer.toString(serialNumber));
        map.put("open_t", Long.toString(stats.getOpenTime()));
        map.put("pause_t", Long.toString(stats.getPauseTime()));
        map.put("seek_t", Long.toString(stats.getSeekTime()));
        map.put("load_t", Long.toString(stats.getLoadTime()));
        map.put("extra_t", Long.toString(stats.getExtraTime()));
        map.put("retry_count", Integer.toString(stats.getRetryCount()));
        map.put("last_code", Integer.toString(stats.getLastCode()));
        map.put("phase", Integer.toString(stats.getPhase()));
        // A null vid is sent as "", so the key is always present.
        map.put("vid", vid == null ? "" : vid);
        map.put("player_type", Integer.toString(getPlayerType()));
        map.put("net_ok", Integer.toString(!SystemInfo.isNetworkConnected(context) ? 2 : 1));
        statistic.dispatchReport(map, JniReport.statHost);
    }

    /**
     * A capture result of the capture callback (ErrorInfo: detail the player kind, type and
     * subtype the size, extra code the error) goes out as the snapshot report.
     */
    public void report(Context context, ErrorInfo info) {
        // info must be non-null. The SnapshotReportInfo fields not set here keep whatever a new
        // SnapshotReportInfo starts with, and reportSnapshot sends them as such.
        SnapshotReportInfo snapshotInfo = new SnapshotReportInfo();
        snapshotInfo.setErrorCode(info.getExtraCode());
        snapshotInfo.setFormat(info.getMessage());
        snapshotInfo.setWidth(info.getType());
        snapshotInfo.setHeight(info.getSubtype());
        snapshotInfo.setPlayerType(info.getDetail());
        reportSnapshot(context, snapshotInfo);
    }
}
