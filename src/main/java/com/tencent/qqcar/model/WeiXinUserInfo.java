/*
 * Holds a WeChat account's openid, nickname, avatar, name, mobile and sex, and can travel both as
 * a Parcelable and as a Serializable. UserInfo.initWeixinUserInfo reads these getters, mapping
 * openid to uin, to fill gaps in the profile. Only avatar, name, mobile and sex have setters;
 * within this class, openid and nickname are assigned only by the parcel constructor.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 微信用户信息
 */
public class WeiXinUserInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private String openid;
    private String nickname;
    private String avatar;
    private String name;
    private String mobile;
    private String sex;

    public WeiXinUserInfo() {
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them; a new field must go at
     * the same spot on both sides, or every later field shifts.
     */
    protected WeiXinUserInfo(Parcel in) {
        openid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        name = in.readString();
        mobile = in.readString();
        sex = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(sex);
    }

    /**
     * Android finds this field by name when it rebuilds a WeiXinUserInfo from a Parcel.
     */
    public static final Creator<WeiXinUserInfo> CREATOR = new Creator<WeiXinUserInfo>() {
        @Override
        public WeiXinUserInfo createFromParcel(Parcel source) {
            return new WeiXinUserInfo(source);
        }

        @Override
        public WeiXinUserInfo[] newArray(int size) {
            return new WeiXinUserInfo[size];
        }
    };
}
