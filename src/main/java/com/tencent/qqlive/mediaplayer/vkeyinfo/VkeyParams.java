/*
 * Holds the inputs of one clip key request: video id, CDN type, format id, charge flag, user uin
 * and cookie, a target type and free-form extra query pairs. It is a plain bean with no checks.
 * Only uin, cookie and extraParams are normalised, so those three getters never return null.
 */
package com.tencent.qqlive.mediaplayer.vkeyinfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What a clip key request (VkeyInfoProcess) asks for: the video, its format and the user.
 */
public class VkeyParams {

    /**
     * No default, so this stays null until setVid is called.
     */
    private String vid;
    private int vt;
    private int format;
    private boolean charge;
    /**
     * Starts as "" and setUin maps null to "", so getUin never returns null.
     */
    private String uin = "";
    private String cookie = "";
    private int requestUrlTargetType;
    /**
     * getExtraParams returns this map itself, so a caller that puts into it changes this request's
     * parameters; setExtraParams replaces null with a new empty map.
     */
    private Map<String, String> extraParams = new HashMap<String, String>();

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /** The id of the CDN (video type) the clips are served from. */
    public int getVt() {
        return vt;
    }

    public void setVt(int vt) {
        this.vt = vt;
    }

    /** The format id of the chosen definition. */
    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin == null ? "" : uin;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie == null ? "" : cookie;
    }

    public int getRequestUrlTargetType() {
        return requestUrlTargetType;
    }

    public void setRequestUrlTargetType(int requestUrlTargetType) {
        this.requestUrlTargetType = requestUrlTargetType;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams == null ? new HashMap<String, String>() : extraParams;
    }
}
