/*
 * Holds the parameters of one ad request in mutable fields, with a fresh request id made at
 * construction. The offline and cache fields together classify a request as offline, offline CPD
 * or offline CPM. A request without its own cookie falls back to a process-wide login cookie set
 * by handleLoginCookie. toJsonString and fromString round-trip the plain fields so a request can
 * be stored and rebuilt later. The listener, response and monitor live only in memory.
 */
package com.tencent.ads.view;

import android.text.TextUtils;

import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.utility.SLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 一次广告请求：视频（vid、cid）、广告类型（1前贴片 2暂停 3后贴片 4中插 5互动 6角标）、
 * 用户与播放信息，以及请求得到的应答和监控数据。
 */
public class AdRequest {
    private static final String TAG = "AdRequest";

    /** 播放模式：1正常，2离线缓存视频，3运营关闭，4热点视频（清空上次播放信息），5热点视频，6WHYME视频 */
    public static final int PLAY_MODE_NORMAL = 1;
    public static final int PLAY_MODE_CACHE = 2;
    public static final int PLAY_MODE_CONTROL = 3;
    public static final int PLAY_MODE_CLEAR_HOT = 4;
    public static final int PLAY_MODE_HOT = 5;
    public static final int PLAY_MODE_WHYME = 6;

    /** 离线请求：1 WIFI下，2 蜂窝网络下，3 无网络（用本地缓存的广告） */
    public static final int OFFLINE_WIFI = 1;
    public static final int OFFLINE_CELLULAR = 2;
    public static final int OFFLINE_NO_NET = 3;

    private String vid;
    private String cid;
    private int adType;
    private String requestId;
    /**
     * String fields default to "" rather than null, so toJsonString writes them as empty strings.
     */
    private String fmt = "";
    private int pu = 0;
    private int playMode = PLAY_MODE_NORMAL;
    /**
     * The default 0 matches none of the OFFLINE_* values, so every offline check is false.
     */
    private int offline = 0;
    private boolean cache = false;
    private boolean preload = false;
    private boolean lviewRequested = false;
    private int live = 0;
    private int videoDura = 0;
    private int zcIndex = 0;
    private String typeId = "";
    private String uin = "";
    private String loginCookie = "";
    private String sdtfrom = "";
    private String platform = "";
    private String mid = "";
    private String guid = "";
    private String tpid = "";
    private String aid = "";
    private String dtype = "";
    /**
     * Stays null until set; it is saved as a nested JSON object.
     */
    private Map<String, String> otherInfoMap;

    private AdListener adListener;
    private AdResponse adResponse;
    private AdMonitor adMonitor;

    public AdRequest(String vid, String cid, int adType) {
        this.vid = vid;
        this.cid = cid;
        this.adType = adType;
        // A random UUID without dashes gives 32 hex characters.
        this.requestId = UUID.randomUUID().toString().replace("-", "");
    }

    /** 落地页里登录后得到的cookie，没有自己cookie的请求用它 */
    private static String sLoginCookie = "";

    /**
     * 落地页里登录后记下登录cookie，之后没有带cookie的请求都用它。
     */
    public static void handleLoginCookie(String cookie) {
        if (cookie != null) {
            sLoginCookie = cookie;
        }
    }

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getFmt() {
        return fmt;
    }

    public void setFmt(String fmt) {
        this.fmt = fmt;
    }

    public int getPu() {
        return pu;
    }

    public void setPu(int pu) {
        this.pu = pu;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * 播放器给出的播放模式名，见PLAY_MODE_*；未知的按正常播放。
     */
    public void setPlayMode(String mode) {
        // Null or unknown names give PLAY_MODE_NORMAL; both cache names map to PLAY_MODE_CACHE.
        if ("CACHE_VIDEO".equals(mode) || "CACHE_EXTEND_VIDEO".equals(mode)) {
            playMode = PLAY_MODE_CACHE;
        } else if ("CONTROL".equals(mode)) {
            playMode = PLAY_MODE_CONTROL;
        } else if ("CLEAR_HOT_VIDEO".equals(mode)) {
            playMode = PLAY_MODE_CLEAR_HOT;
        } else if ("HOT_VIDEO".equals(mode)) {
            playMode = PLAY_MODE_HOT;
        } else if ("WHYME".equals(mode)) {
            playMode = PLAY_MODE_WHYME;
        } else {
            playMode = PLAY_MODE_NORMAL;
        }
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    /**
     * 离线广告：不在WIFI下播放离线缓存的视频时。
     */
    public boolean isOfflineAd() {
        // True for 2 and 3; 0 and OFFLINE_WIFI are not offline ads.
        return offline == OFFLINE_CELLULAR || offline == OFFLINE_NO_NET;
    }

    /**
     * 预先下载离线广告的请求（AdService.loadOfflineAd）。
     */
    public boolean isOfflineCPD() {
        // When offline is 3, exactly one of isOfflineCPD and isOfflineCPM is true, decided by the
        // cache flag. For any other value both are false.
        return offline == OFFLINE_NO_NET && cache;
    }

    /**
     * 无网络时用本地缓存的广告。
     */
    public boolean isOfflineCPM() {
        return offline == OFFLINE_NO_NET && !cache;
    }

    /**
     * 广告由合作方适配接入（配置的adaptor不为0）时，无广告的结果也要上报。
     */
    public boolean isAdaptor() {
        // Reads the global AdConfig, so every request gives the same answer.
        return AdConfig.getInstance().getAdaptor() != 0;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public boolean isPreload() {
        return preload;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public boolean isLivewRequested() {
        return lviewRequested;
    }

    public void setLviewRequested(boolean lviewRequested) {
        this.lviewRequested = lviewRequested;
    }

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public int getVideoDura() {
        return videoDura;
    }

    public void setVideoDura(int videoDura) {
        this.videoDura = videoDura;
    }

    public int getZCIndex() {
        return zcIndex;
    }

    public void setZCIndex(int zcIndex) {
        this.zcIndex = zcIndex;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * The player's numeric type id, sent as its decimal string.
     */
    public void setTypeId(int typeId) {
        this.typeId = String.valueOf(typeId);
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getLoginCookie() {
        // The request's own cookie wins unless it is null or empty.
        if (TextUtils.isEmpty(loginCookie)) {
            return sLoginCookie;
        }
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public String getSdtfrom() {
        return sdtfrom;
    }

    public void setSdtfrom(String sdtfrom) {
        this.sdtfrom = sdtfrom;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTpid() {
        return tpid;
    }

    public void setTpid(String tpid) {
        this.tpid = tpid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public Map<String, String> getOtherInfoMap() {
        return otherInfoMap;
    }

    public void setOtherInfoMap(Map<String, String> otherInfoMap) {
        this.otherInfoMap = otherInfoMap;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }

    /**
     * 本次请求的监控数据，第一次用到时创建。
     */
    public synchronized AdMonitor getAdMonitor() {
        // Synchronization makes concurrent first calls share one monitor. It is never reset for
        // the life of the request.
        if (adMonitor == null) {
            adMonitor = new AdMonitor();
        }
        return adMonitor;
    }

    /**
     * 离线广告保存请求时用的JSON文本，见fromString。
     */
    public String toJsonString() {
        // Writes the request's own loginCookie, not the static fallback. It leaves out the
        // listener, response, monitor and lviewRequested, so a restored request starts without
        // them.
        JSONObject json = new JSONObject();
        try {
            json.put("vid", vid);
            json.put("cid", cid);
            json.put("adType", adType);
            json.put("requestId", requestId);
            json.put("fmt", fmt);
            json.put("pu", pu);
            json.put("playMode", playMode);
            json.put("offline", offline);
            json.put("cache", cache);
            json.put("preload", preload);
            json.put("live", live);
            json.put("videoDura", videoDura);
            json.put("typeId", typeId);
            json.put("uin", uin);
            json.put("loginCookie", loginCookie);
            json.put("sdtfrom", sdtfrom);
            json.put("platform", platform);
            json.put("mid", mid);
            json.put("guid", guid);
            json.put("zcIndex", zcIndex);
            json.put("tpid", tpid);
            json.put("aid", aid);
            json.put("dtype", dtype);
            if (otherInfoMap != null) {
                json.put("otherInfo", new JSONObject(otherInfoMap));
            }
        } catch (JSONException e) {
            // On a JSONException the fields put so far are still returned.
            SLog.e(TAG, "toJsonString failed: " + e.getMessage());
        }
        return json.toString();
    }

    /**
     * 由toJsonString的文本还原请求，文本无效时返回null。
     */
    public static AdRequest fromString(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // Missing keys take the opt defaults: "" for strings, 0 for numbers and false for
            // flags. So a missing vid comes back as "", not null.
            AdRequest request = new AdRequest(json.optString("vid"), json.optString("cid"), json.optInt("adType"));
            // A saved requestId replaces the one the constructor generated; without one, the new
            // id stays.
            request.requestId = json.optString("requestId", request.requestId);
            request.fmt = json.optString("fmt");
            request.pu = json.optInt("pu");
            // playMode defaults to PLAY_MODE_NORMAL rather than 0, so a missing value still gives
            // a valid mode.
            request.playMode = json.optInt("playMode", PLAY_MODE_NORMAL);
            request.offline = json.optInt("offline");
            request.cache = json.optBoolean("cache");
            request.preload = json.optBoolean("preload");
            request.live = json.optInt("live");
            request.videoDura = json.optInt("videoDura");
            request.typeId = json.optString("typeId");
            request.uin = json.optString("uin");
            request.loginCookie = json.optString("loginCookie");
            request.sdtfrom = json.optString("sdtfrom");
            request.platform = json.optString("platform");
            request.mid = json.optString("mid");
            request.guid = json.optString("guid");
            request.zcIndex = json.optInt("zcIndex");
            request.tpid = json.optString("tpid");
            request.aid = json.optString("aid");
            request.dtype = json.optString("dtype");
            JSONObject other = json.optJSONObject("otherInfo");
            if (other != null) {
                Map<String, String> map = new HashMap<String, String>();
                Iterator<String> keys = other.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns non-string values into their string form.
                    map.put(key, other.optString(key));
                }
                request.otherInfoMap = map;
            }
            return request;
        } catch (JSONException e) {
            // Only text that is not a valid JSON object reaches here, since the opt getters do not
            // throw, and the result is null.
            SLog.e(TAG, "fromString failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    public String toString() {
        // Lists only the identifying fields, not cookies or user identifiers.
        return "AdRequest[vid=" + vid + ", cid=" + cid + ", adType=" + adType + ", requestId=" + requestId + "]";
    }
}
