/*
 * Holds the description of one video for the player to open, as plain fields that start at Java
 * defaults and three string maps. Every setter stores its argument as given, with no checks, and
 * every getter returns the stored value. The maps are created with the object and are never
 * replaced, so entries added through the add methods and through the maps the getters return land
 * in the same map.
 */
package com.tencent.qqlive.mediaplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The video the application asks the player to open: its play type (1 live, 2 on demand), vid and
 * cover id, plus extra parameters passed on to the video info, report and ad requests.
 */
public class TVK_PlayerVideoInfo {

    /**
     * Only the constants are defined here; neither the constructor nor setPlayType checks that
     * playType is one of them.
     */
    public static final int PLAYER_TYPE_LIVE = 1;
    public static final int PLAYER_TYPE_ONLINE_VOD = 2;

    /**
     * With the no-argument constructor this stays 0, which matches neither constant until
     * setPlayType is called.
     */
    private int playType;
    private String vid;
    private String pid;
    private String cid;
    private String videoName;
    private String nextVid;
    private String nextCid;
    private String reportExtraInfo;
    private String playMode;
    private int playWindowType;
    private int sourceType;
    private int typeID;
    private int payType;
    private boolean drm;
    private boolean miniWindow;
    private boolean needCharge;
    private boolean onlyAudio;
    private boolean screenShotPage;
    /**
     * Each instance gets its own three maps at construction, so no getter here ever returns null
     * for a map.
     */
    private Map<String, String> extraParamsMap = new HashMap<String, String>();
    private Map<String, String> adRequestParamMap = new HashMap<String, String>();
    private Map<String, String> reportInfoMap = new HashMap<String, String>();

    /**
     * Leaves every String field null, every int 0 and every boolean false; only the maps are
     * ready.
     */
    public TVK_PlayerVideoInfo() {
    }

    /**
     * @param playType 1 for a live stream, 2 for a video on demand
     * @param vid      the video id (for live, the program id)
     * @param pid      the play id of the caller's page, may be empty
     */
    public TVK_PlayerVideoInfo(int playType, String vid, String pid) {
        // The three values are stored as given, and an empty or null pid is kept as is; all other
        // fields keep their defaults.
        this.playType = playType;
        this.vid = vid;
        this.pid = pid;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getNextVid() {
        return nextVid;
    }

    public void setNextVid(String nextVid) {
        this.nextVid = nextVid;
    }

    public String getNextCid() {
        return nextCid;
    }

    public void setNextCid(String nextCid) {
        this.nextCid = nextCid;
    }

    /** Extra text the application wants in the player's reports. */
    public String getReportExtraInfo() {
        return reportExtraInfo;
    }

    public void setReportExtraInfo(String reportExtraInfo) {
        this.reportExtraInfo = reportExtraInfo;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public int getPlayWindowType() {
        return playWindowType;
    }

    public void setPlayWindowType(int playWindowType) {
        this.playWindowType = playWindowType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public boolean isDrm() {
        return drm;
    }

    public void setDrm(boolean drm) {
        this.drm = drm;
    }

    public boolean isMiniWindow() {
        return miniWindow;
    }

    public void setMiniWindow(boolean miniWindow) {
        this.miniWindow = miniWindow;
    }

    public boolean isNeedCharge() {
        return needCharge;
    }

    public void setNeedCharge(boolean needCharge) {
        this.needCharge = needCharge;
    }

    public boolean isOnlyAudio() {
        return onlyAudio;
    }

    public void setOnlyAudio(boolean onlyAudio) {
        this.onlyAudio = onlyAudio;
    }

    public boolean isScreenShotPage() {
        return screenShotPage;
    }

    public void setScreenShotPage(boolean screenShotPage) {
        this.screenShotPage = screenShotPage;
    }

    /**
     * Returns the live map, not a copy, so a caller that edits it changes what every later reader
     * of this object sees.
     */
    public Map<String, String> getExtraParamsMap() {
        return extraParamsMap;
    }

    public void addExtraParamsMap(String key, String value) {
        // HashMap.put replaces the earlier value when the key is already present, so the last call
        // for a key wins.
        extraParamsMap.put(key, value);
    }

    public Map<String, String> getAdRequestParamMap() {
        return adRequestParamMap;
    }

    public void addAdRequestParamMap(String key, String value) {
        // Same rule as the extra params: a repeated key overwrites and does not add a second
        // entry.
        adRequestParamMap.put(key, value);
    }

    public Map<String, String> getReportInfoMap() {
        return reportInfoMap;
    }

    public void addReportInfoMap(String key, String value) {
        // Same rule: a repeated key overwrites the earlier value.
        reportInfoMap.put(key, value);
    }
}
