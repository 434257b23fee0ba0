package com.tencent.qqlive.mediaplayer.live;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the live info server says about one live program: the stream address and backups, the
 * preview time, loop playback and the outcome codes.
 */
public class LiveProgInfo {

    private String vid = "";
    private String playUrl = "";
    private String[] backupUrls = new String[0];
    private int retCode;
    private int errCode;
    private int subErrCode;
    private int errType;
    private int errModule;
    private int statusCode;
    private int cdnType;
    private int liveType;
    private long serverTime;
    private long tryTime;
    private String targetId = "";
    private long loopStartTime;
    private int loopDuration;
    private int loopEnabled;
    private String[] loopList;
    private String vinfoXml = "";
    private String cgiResponse = "";

    /**
     * Reads the server's JSON answer; missing fields keep their defaults.
     */
    public static LiveProgInfo parse(String json) throws Exception {
        LiveProgInfo info = new LiveProgInfo();
        info.cgiResponse = json;
        JSONObject obj = new JSONObject(json);
        info.retCode = obj.optInt("iretcode");
        info.errCode = obj.optInt("errcode");
        info.subErrCode = obj.optInt("suberrcode");
        info.errType = obj.optInt("errtype");
        info.errModule = obj.optInt("errmodule");
        info.statusCode = obj.optInt("statuscode");
        info.vid = obj.optString("vid");
        info.playUrl = obj.optString("playurl");
        JSONArray backups = obj.optJSONArray("backurl_list");
        if (backups != null) {
            info.backupUrls = new String[backups.length()];
            for (int i = 0; i < backups.length(); i++) {
                info.backupUrls[i] = backups.optString(i);
            }
        }
        info.cdnType = obj.optInt("cdntype");
        info.liveType = obj.optInt("livetype");
        info.serverTime = obj.optLong("svrtick");
        info.tryTime = obj.optLong("previewcnt");
        info.targetId = obj.optString("targetid");
        JSONObject loop = obj.optJSONObject("loop");
        if (loop != null) {
            info.loopEnabled = loop.optInt("enable");
            info.loopStartTime = loop.optLong("starttime");
            info.loopDuration = loop.optInt("duration");
            JSONArray list = loop.optJSONArray("list");
            if (list != null) {
                info.loopList = new String[list.length()];
                for (int i = 0; i < list.length(); i++) {
                    info.loopList[i] = list.optString(i);
                }
            }
        }
        info.vinfoXml = obj.optString("vinfo");
        return info;
    }

    public String getVid() {
        return vid;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /** The stream address, as sent in reports. */
    public String getUrl() {
        return playUrl;
    }

    /**
     * The stream address followed by its backups.
     */
    public String[] getUrls() {
        String[] urls = new String[backupUrls.length + 1];
        urls[0] = playUrl;
        System.arraycopy(backupUrls, 0, urls, 1, backupUrls.length);
        return urls;
    }

    public String[] getBackupUrls() {
        return backupUrls;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getSubErrCode() {
        return subErrCode;
    }

    public int getErrType() {
        return errType;
    }

    /** The module that failed; 10001 is the network request itself. */
    public int getErrModule() {
        return errModule;
    }

    public void setErrModule(int errModule) {
        this.errModule = errModule;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getCdnType() {
        return cdnType;
    }

    /** 1 is a real live stream; other types may loop recorded programs. */
    public int getLiveType() {
        return liveType;
    }

    public long getServerTime() {
        return serverTime;
    }

    /** Seconds a user without permission may watch. */
    public long getTryTime() {
        return tryTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public long getLoopStartTime() {
        return loopStartTime;
    }

    public int getLoopDuration() {
        return loopDuration;
    }

    public int getLoopEnabled() {
        return loopEnabled;
    }

    public String[] getLoopList() {
        return loopList;
    }

    /** Video info of the program, as the video info server writes it. */
    public String getVinfoXml() {
        return vinfoXml;
    }

    /** The server's answer as it came. */
    public String getCgiResponse() {
        return cgiResponse;
    }
}
