/*
 * Carries a signed-in user's account, profile and login-key fields as fifteen strings, passes them
 * between components through Parcel, and turns uin, skey and lskey into a cookie string. Values
 * come in through setters or the parcel constructor. Each getter returns its field passed through
 * StringUtils.safeString, while getCookieStr reads the raw fields. Parcel strings carry no names,
 * so the constructor and writeToParcel must list the fields in the same order; reordering one side
 * alone shifts every later value.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.Locale;

public class QQUserInfo implements Parcelable {

    /**
     * The fields have no access modifier, so other classes in this package can read or write them
     * directly, bypassing the getters and setters.
     */
    String account;
    String sex;
    String uin;
    String skey;
    String luin;
    String lskey;
    String name;
    String nick;
    String headurl;
    String msgTotal;
    String following;
    String follower;
    String qqnick;
    String mobile;
    String avatar;

    public QQUserInfo() {
    }

    private QQUserInfo(Parcel in) {
        account = in.readString();
        sex = in.readString();
        uin = in.readString();
        skey = in.readString();
        luin = in.readString();
        lskey = in.readString();
        name = in.readString();
        nick = in.readString();
        headurl = in.readString();
        msgTotal = in.readString();
        following = in.readString();
        follower = in.readString();
        qqnick = in.readString();
        mobile = in.readString();
        avatar = in.readString();
    }

    public String getAccount() {
        return StringUtils.safeString(account);
    }

    public String getAvatar() {
        return StringUtils.safeString(avatar);
    }

    /**
     * Builds the cookie from the raw fields. uin must hold a decimal number within long range:
     * Long.parseLong throws NumberFormatException when it is null, empty or not numeric. The
     * number is zero-padded to ten digits and prefixed with "o", so uin "12345" gives
     * "o0000012345", and that padded value fills both the luin and uin entries.
     */
    public String getCookieStr() {
        // %010d only pads, it never truncates, so a number with more than ten digits is used at
        // full length.
        String paddedUin = "o" + String.format(Locale.ENGLISH, "%010d", Long.parseLong(uin));

        StringBuilder cs = new StringBuilder();
        cs.append(" lskey=");
        // lskey and skey are appended unchanged, and StringBuilder writes a null value as the text
        // "null".
        cs.append(lskey);
        cs.append("; skey=");
        cs.append(skey);
        cs.append("; luin=");
        cs.append(paddedUin);
        cs.append("; uin=");
        cs.append(paddedUin);
        cs.append("; ");
        // The result starts with a space and ends with "; ", e.g. " lskey=..; skey=..;
        // luin=o0000012345; uin=o0000012345; loginType=1; ".
        cs.append("loginType=1; ");

        return cs.toString();
    }

    /**
     * 粉丝数量
     */
    public String getFollower() {
        return StringUtils.safeString(follower);
    }

    /**
     * 关注数量
     */
    public String getFollowing() {
        return StringUtils.safeString(following);
    }

    public String getHeadurl() {
        return StringUtils.safeString(headurl);
    }

    public String getLskey() {
        return StringUtils.safeString(lskey);
    }

    public String getLuin() {
        return StringUtils.safeString(luin);
    }

    public String getMobile() {
        return StringUtils.safeString(mobile);
    }

    public String getMsgTotal() {
        return StringUtils.safeString(msgTotal);
    }

    public String getName() {
        return StringUtils.safeString(name);
    }

    public String getNick() {
        return StringUtils.safeString(nick);
    }

    public String getQqnick() {
        return StringUtils.safeString(qqnick);
    }

    public String getSex() {
        return StringUtils.safeString(sex);
    }

    public String getSkey() {
        return StringUtils.safeString(skey);
    }

    public String getUin() {
        return StringUtils.safeString(uin);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public void setLskey(String lskey) {
        this.lskey = lskey;
    }

    public void setLuin(String luin) {
        this.luin = luin;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMsgTotal(String msgTotal) {
        this.msgTotal = msgTotal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setQqnick(String qqnick) {
        this.qqnick = qqnick;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public static final Creator<QQUserInfo> CREATOR = new Creator<QQUserInfo>() {
        @Override
        public QQUserInfo createFromParcel(Parcel source) {
            return new QQUserInfo(source);
        }

        @Override
        public QQUserInfo[] newArray(int size) {
            return new QQUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in exactly the order the private constructor reads; keep both lists aligned when
     * adding a field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(sex);
        dest.writeString(uin);
        dest.writeString(skey);
        dest.writeString(luin);
        dest.writeString(lskey);
        dest.writeString(name);
        dest.writeString(nick);
        dest.writeString(headurl);
        dest.writeString(msgTotal);
        dest.writeString(following);
        dest.writeString(follower);
        dest.writeString(qqnick);
        dest.writeString(mobile);
        dest.writeString(avatar);
    }
}
