/*
 * Parcelable pairing of WeChat authorization data with the matching user profile. isLegal accepts
 * the pair only when both parts are present and the authorization carries no error code. Each part
 * is parcelled as a nested Parcelable, authorization first, and read back in that order with its
 * own class loader.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微信的登录授权及用户信息
 */
public class WeiXinOAuthAndUserInfo implements Parcelable {
    private WeixinOAuth oAuth; // 微信授权信息
    private WeiXinUserInfo userInfo; // 微信用户信息

    public boolean isLegal() {

        // An error code counts only when non-empty; a null or "" code passes this check.
        if (oAuth == null || (oAuth.getErrcode() != null && oAuth.getErrcode().length() > 0)) {
            return false;
        }

        if (userInfo == null) {
            return false;
        }

        return true;
    }

    public WeixinOAuth getoAuth() {
        return oAuth;
    }

    public void setoAuth(WeixinOAuth oAuth) {
        this.oAuth = oAuth;
    }

    public WeiXinUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(WeiXinUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(oAuth, flags);
        dest.writeParcelable(userInfo, flags);
    }

    /**
     * Empty instance to fill through the setters; isLegal stays false until both parts are set.
     */
    public WeiXinOAuthAndUserInfo() {}

    public WeiXinOAuthAndUserInfo(Parcel source) {
        oAuth = source.readParcelable(WeixinOAuth.class.getClassLoader());
        userInfo = source.readParcelable(WeiXinUserInfo.class.getClassLoader());

    }

    public static final Parcelable.Creator<WeiXinOAuthAndUserInfo> CREATOR = new Parcelable.Creator<WeiXinOAuthAndUserInfo>() {

        @Override
        public WeiXinOAuthAndUserInfo[] newArray(int size) {
            return new WeiXinOAuthAndUserInfo[size];
        }

        @Override
        public WeiXinOAuthAndUserInfo createFromParcel(Parcel source) {
            return new WeiXinOAuthAndUserInfo(source);
        }
    };

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        // Output is the cookie string followed by nickname and openid; appending "" adds no
        // separator, so the last two run together.
        if (oAuth != null) {
            str.append(oAuth.getCookieStr());
        }
        if (userInfo != null) {
            str.append(userInfo.getNickname());
            str.append("");
            str.append(userInfo.getOpenid());
        }
        return str.toString();
    }

}
