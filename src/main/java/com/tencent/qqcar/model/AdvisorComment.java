/*
 * Carries one advisor comment: the commenter's nickname and avatar, a long date value, the text, a
 * rating and a series name. It passes through Parcels, and the Parcel constructor and
 * writeToParcel share one order of seven values. Each string getter runs its field through
 * StringUtils.safeString.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 顾问评价信息
 */
public class AdvisorComment implements Parcelable {
    /**
     * Android looks up this field by the exact name CREATOR when it reads an AdvisorComment back
     * from a Parcel.
     */
    public static final Creator<AdvisorComment> CREATOR = new AdvisorCommentCreator();
    private String id;
    private String nickName;
    private String headUrl;
    private long date;
    private String content;
    private float rating;
    private String serialName;

    /**
     * Leaves every field null or zero so it can be filled through the setters.
     */
    public AdvisorComment() {
    }

    /**
     * The order must mirror writeToParcel: id, nickName, headUrl, date, content, rating,
     * serialName. If the two sides differ, the later values go into the wrong fields.
     */
    AdvisorComment(Parcel in) {
        id = in.readString();
        nickName = in.readString();
        headUrl = in.readString();
        date = in.readLong();
        content = in.readString();
        rating = in.readFloat();
        serialName = in.readString();
    }

    public AdvisorComment(String id, String nickName, String headUrl, long date, String content, float rating, String serialName) {
        this.id = id;
        this.nickName = nickName;
        this.headUrl = headUrl;
        this.date = date;
        this.content = content;
        this.rating = rating;
        this.serialName = serialName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return StringUtils.safeString(content);
    }

    /**
     * Returned as stored, without conversion; zero when it was never set.
     */
    public long getDate() {
        return date;
    }

    public String getHeadUrl() {
        return StringUtils.safeString(headUrl);
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    public String getNickName() {
        return StringUtils.safeString(nickName);
    }

    public float getRating() {
        return rating;
    }

    public String getSerialName() {
        return StringUtils.safeString(serialName);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    /**
     * Any change here needs the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeLong(date);
        dest.writeString(content);
        dest.writeFloat(rating);
        dest.writeString(serialName);
    }
}
