package com.tencent.qqlive.mediaplayer.api;

/**
 * The signed-in user the player passes to the video info and ad servers: the QQ uin and login
 * cookie, or the WeChat open id and access token, and whether the user is a vip.
 */
public class TVK_UserInfo {

    public enum LOGINTYPE {
        LOGIN_QQ,
        LOGIN_WX
    }

    private String uin = "";
    private String loginCookie = "";
    private LOGINTYPE logintype = LOGINTYPE.LOGIN_QQ;
    private boolean vip;
    private String wx_openID = "";
    private String accessToken = "";
    private String oauthConsumeKey = "";
    private String pf = "";
    private String openId = "";
    private String upc = "";
    private String vuserId = "";

    public TVK_UserInfo() {
    }

    public TVK_UserInfo(String uin, String loginCookie) {
        this.uin = uin;
        this.loginCookie = loginCookie;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public LOGINTYPE getLogintype() {
        return logintype;
    }

    public void setLogintype(LOGINTYPE logintype) {
        this.logintype = logintype;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getWx_openID() {
        return wx_openID;
    }

    public void setWx_openID(String wx_openID) {
        this.wx_openID = wx_openID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOauthConsumeKey() {
        return oauthConsumeKey;
    }

    public void setOauthConsumeKey(String oauthConsumeKey) {
        this.oauthConsumeKey = oauthConsumeKey;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    /** The WeChat/QQ open id used with the access token. */
    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** The carrier's user code for free-traffic plans. */
    public String getUpc() {
        return upc;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    /** The video account id of the user. */
    public String getVuserId() {
        return vuserId;
    }

    public void setVuserId(String vuserId) {
        this.vuserId = vuserId;
    }
}
