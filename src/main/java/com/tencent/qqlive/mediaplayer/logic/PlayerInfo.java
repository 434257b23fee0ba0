package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tencent.httpproxy.b.VideoInfo2;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.PlayerPrefs;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

import java.util.ArrayList;

/**
 * What the player knows about itself and its host application: versions and ids sent with every
 * request, switches for ads and reports, and the choice between the system player and the SDK's
 * own (native) player.
 */
public class PlayerInfo {

    /** Player (format) types: the system player, and the SDK's own player. */
    public static final int PLAYER_TYPE_SYSTEM = 1;
    public static final int PLAYER_TYPE_SELF = 2;

    /** Video formats requested from the video info server (see MediaPlayerManager). */
    public static final int FORMAT_AUTO = 0;
    public static final int FORMAT_HTTP = 1;
    public static final int FORMAT_HLS = 3;

    private static final String PLAYER_VERSION = "V3.2.0.1102";
    private static final String PLATFORM = "10303";
    private static final String SDTFROM = "v5004";
    private static final String PLAYER_CHANNEL_ID = "10303";
    private static final String KEY_HA_ERROR_COUNT = "ha_error_count";

    // 广告及上报开关
    public static boolean adEnabled = true;
    public static boolean midAdEnabled = true;
    public static boolean adReportEnabled = true;
    public static boolean isCountViewEnabled = true;
    public static boolean enableTargetIdReport = false;
    public static boolean deferErrorDuringAd = true;
    public static boolean resendPendingError = true;
    // 播放开关
    public static boolean proxyDisabled = false;
    /** A switch from the own player to the system player is retried only a limited number of times. */
    public static boolean limitSelfPlayerRetry = true;
    public static boolean useNetDuration = false;
    public static boolean fakeVinfoUrl = false;
    public static boolean ignoreAudioFocus = false;

    private static String chid = "";
    private static String bizType = "";
    private static String configId = "";
    private static String videoId = "";
    private static String segmentId = "";

    public static String getPlayerVersion() {
        return PLAYER_VERSION;
    }

    /**
     * The host application's version name, or "" before initSdk.
     */
    public static String getAppVersion() {
        Context context = AppConfig.getContext();
        return context == null ? "" : SystemInfo.getAppVersionName(context);
    }

    public static String getPlatform() {
        return PLATFORM;
    }

    public static String getSdtfrom() {
        return SDTFROM;
    }

    public static String getPlayerChannelId() {
        return PLAYER_CHANNEL_ID;
    }

    public static String getAppId() {
        return TVK_SDKMgr.getAppKey();
    }

    public static String getAppPrivateKey() {
        return TVK_SDKMgr.getAppKey();
    }

    public static String getIForm() {
        return "android";
    }

    public static String getChid() {
        return chid;
    }

    public static void setChid(String value) {
        chid = value == null ? "" : value;
    }

    public static String getBizType() {
        return bizType;
    }

    public static void setBizType(String value) {
        bizType = value == null ? "" : value;
    }

    public static String getConfigId() {
        return configId;
    }

    public static void setConfigId(String value) {
        configId = value == null ? "" : value;
    }

    public static String getVideoId() {
        return videoId;
    }

    public static String getSegmentId() {
        return segmentId;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = getActiveNetwork(AppConfig.getContext());
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The network class sent with a live request.
     */
    public static int getNetworkType(Context context, boolean isAudioOnly) {
        return SystemInfo.getNetworkClass(context);
    }

    /**
     * The SDK's own player needs its native library; where it did not load, only the system
     * player is available.
     */
    public static boolean isSelfPlayerAvailable(Context context) {
        return context != null && PlayerNative.isLoaded();
    }

    /**
     * Preloading the video during an ad is done only on Wi-Fi.
     */
    public static boolean canPreload(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isAc3HwDecodeEnabled(Context context) {
        return isSelfPlayerAvailable(context);
    }

    /**
     * The player type for an open: the own player for a first try when it is available, else the
     * system player (always for a retry, and for HEVC that the own player cannot take).
     */
    public static int resolve(Context context, TVK_PlayerVideoInfo videoInfo, int reportSource,
            int retryCount, boolean isHevc) {
        if (retryCount == 0 && !isHevc && isSelfPlayerAvailable(context)) {
            return PLAYER_TYPE_SELF;
        }
        return PLAYER_TYPE_SYSTEM;
    }

    /**
     * The format to request: HLS for a live stream, plain HTTP (mp4) for a video on demand.
     */
    public static int getVideoFormat(Context context, TVK_PlayerVideoInfo videoInfo,
            String definition) {
        if (videoInfo != null && videoInfo.getPlayType() == TVK_PlayerVideoInfo.PLAYER_TYPE_LIVE) {
            return FORMAT_HLS;
        }
        return FORMAT_HTTP;
    }

    /**
     * How the answered video is opened (MediaPlayerManager picks the address by it): 6 one whole
     * file, 5 an HLS stream, 7 a video in clips (played from the clip list).
     */
    public static int getFormat(VideoInfo2 data) {
        if (data == null) {
            return FORMAT_AUTO;
        }
        switch (data.getDownloadType()) {
            case 3:
                return 5;
            case 2:
                return 7;
            default:
                return 6;
        }
    }

    /**
     * The definition to request: the caller's, or "" to let the server choose.
     */
    public static String getLastDefinition(Context context, TVK_PlayerVideoInfo videoInfo,
            String defaultType) {
        return TextUtils.isEmpty(defaultType) ? "" : defaultType;
    }

    /**
     * How often hardware decoding failed on this device (kept in the player's preferences).
     */
    public static int getHaErrorCount(Context context) {
        if (context == null) {
            return 0;
        }
        return MediaUtils.parseInt(PlayerPrefs.getGenConfig(context, KEY_HA_ERROR_COUNT), 0);
    }

    public static void setHaErrorCount(Context context, int count) {
        if (context != null) {
            PlayerPrefs.saveGenConfig(context, KEY_HA_ERROR_COUNT, String.valueOf(count));
        }
    }

    /**
     * Decoders to try in order: hardware (2) first, software (1) after it.
     */
    public static ArrayList<Integer> getDecoderTryList(Context context, int playerType) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(2);
        list.add(1);
        return list;
    }

    /**
     * Code reported for the order getDecoderTryList gives.
     */
    public static int getStrategyCode() {
        return 1;
    }

    /**
     * Whether the player of playerType (1 system, 2 own) can play videoFormat: the system player
     * takes plain HTTP files and HLS, the own player every format when it is available.
     */
    public static boolean isSupportFormat(int playerType, int videoFormat) {
        if (playerType == PLAYER_TYPE_SELF) {
            return PlayerNative.isLoaded();
        }
        return videoFormat == FORMAT_AUTO || videoFormat == FORMAT_HTTP || videoFormat == FORMAT_HLS;
    }

    /**
     * Error codes from 10000 up come from the download proxy, lower ones from the player.
     */
    public static boolean isProxyError(int errorCode) {
        return errorCode >= 10000;
    }

    /** The format a live stream is asked in: 2 is HLS, which the system player can play. */
    public static int getLiveFormat(Context context, TVK_PlayerVideoInfo videoInfo) {
        return 2;
    }

    /** The stream type of a live request: the network class, audio-only streams are 0. */
    public static int getLiveStreamType(Context context, boolean isAudioOnly) {
        return isAudioOnly ? 0 : getNetworkType(context, false);
    }

    /**
     * The download type asked for a video on demand: a whole file for the system player.
     */
    public static int getDownloadType(Context context, TVK_PlayerVideoInfo videoInfo,
            String definition) {
        return getVideoFormat(context, videoInfo, definition) == FORMAT_HLS ? 3 : 1;
    }
}
