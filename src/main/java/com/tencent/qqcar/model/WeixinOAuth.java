/*
 * Holds the result of a WeChat authorization: tokens, openid, scope, error fields, a save time and
 * a user key. isAvailable decides whether the data is usable, and getCookieStr turns the tokens
 * into a string of "name=value; " pairs. Getters wrap raw fields with StringUtils helpers and also
 * trim the openid, while setters store values as given. The object is parcelled field by field
 * with unionid written before weixin_user_key, and the Parcel constructor reads in the same order.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.utils.StringUtils;

public class WeixinOAuth implements Parcelable {
    private String access_token;
    private String expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String errcode;
    private String errmsg;
    /**
     * Stays 0 until setSaveTime is called or a Parcel supplies it.
     */
    private long saveTime; // 保存的时间
    private String weixin_user_key;
    private String unionid; // unionId

    /**
     * 判断数据的有效性
     */
    public boolean isAvailable() {
        // Requires openid, access_token and weixin_user_key to each be non-null and not blank. For
        // example, an openid of "  " passes isEmpty but fails the trim check, so the result is
        // false. Refresh token, scope and expiry are not consulted.
        return (!TextUtils.isEmpty(openid) && openid.trim().length() > 0
                && !TextUtils.isEmpty(access_token) && access_token.trim().length() > 0
                && !TextUtils.isEmpty(weixin_user_key) && weixin_user_key.trim().length() > 0);
    }

    /**
     * Each pair ends with "; ", the last one included, so the result has a trailing separator.
     * Every value except the user key goes through its getter; the app id comes from AppConstants
     * and loginType is a fixed literal.
     */
    public String getCookieStr() {

        StringBuilder cookieStr = new StringBuilder();

        cookieStr.append("access_token=").append(getAccess_token()).append("; ");
        cookieStr.append("openid=").append(getOpenid()).append("; ");
        cookieStr.append("refresh_token=").append(getRefresh_token()).append("; ");
        cookieStr.append("appid=").append(AppConstants.WEIXIN_APP_ID).append("; ");
        cookieStr.append("loginType=").append(String.valueOf(3)).append("; ");
        cookieStr.append("weixin_user_key=").append(weixin_user_key).append("; ");

        return cookieStr.toString();
    }

    public String getAccess_token() {
        return StringUtils.safeString(access_token);
    }

    public String getExpires_in() {
        return StringUtils.safeNumberString(expires_in);
    }

    public String getRefresh_token() {
        return StringUtils.safeString(refresh_token);
    }

    public String getOpenid() {
        // Trimmed, so an openid stored with surrounding spaces is returned without them, and
        // getCookieStr uses this trimmed form too.
        return StringUtils.safeString(openid).trim();
    }

    public String getScope() {
        return StringUtils.safeString(scope);
    }

    public String getUnionid() {
        return StringUtils.safeString(unionid);
    }

    public String getErrcode() {
        return StringUtils.safeString(errcode);
    }

    public String getErrmsg() {
        return StringUtils.safeString(errmsg);
    }

    public long getSaveTime() {
        return saveTime;
    }

    public String getWeixin_user_key() {
        return StringUtils.safeString(weixin_user_key);
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Takes a boxed Long that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public void setSaveTime(Long saveTime) {
        this.saveTime = saveTime;
    }

    public void setWeixin_user_key(String weixin_user_key) {
        this.weixin_user_key = weixin_user_key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel contract: the private constructor below reads the same ten
        // values in the same sequence.
        dest.writeString(access_token);
        dest.writeString(expires_in);
        dest.writeString(refresh_token);
        dest.writeString(openid);
        dest.writeString(scope);
        dest.writeString(errcode);
        dest.writeString(errmsg);
        dest.writeLong(saveTime);
        dest.writeString(unionid);
        dest.writeString(weixin_user_key);
    }

    private WeixinOAuth(Parcel source) {
        access_token = source.readString();
        expires_in = source.readString();
        refresh_token = source.readString();
        openid = source.readString();
        scope = source.readString();
        errcode = source.readString();
        errmsg = source.readString();
        saveTime = source.readLong();
        unionid = source.readString();
        weixin_user_key = source.readString();
    }

    /**
     * Empty instance; isAvailable is false until openid, access_token and weixin_user_key are set.
     */
    public WeixinOAuth() {
    }

    public static final Parcelable.Creator<WeixinOAuth> CREATOR = new Parcelable.Creator<WeixinOAuth>() {

        @Override
        public WeixinOAuth[] newArray(int size) {
            return new WeixinOAuth[size];
        }

        @Override
        public WeixinOAuth createFromParcel(Parcel source) {
            return new WeixinOAuth(source);
        }
    };

}
