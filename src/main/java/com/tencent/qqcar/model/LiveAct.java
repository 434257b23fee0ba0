/*
 * Carries five strings across Android components in a Parcel. The constructor is private and there
 * are no setters, so each field is set once, when CREATOR rebuilds the object.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 直播模块广告位
 */
public class LiveAct implements Parcelable {
    private String actId;
    private String title;
    private String url;
    private String pic;
    private String desc;


    /**
     * Field order here must match writeToParcel: actId, title, url, pic, desc.
     */
    private LiveAct(Parcel in) {
        actId = in.readString();
        title = in.readString();
        url = in.readString();
        pic = in.readString();
        desc = in.readString();
    }

    public String getActId() {
        return StringUtils.nullToEmpty(actId);
    }

    public String getDesc() {
        return StringUtils.nullToEmpty(desc);
    }

    public String getPic() {
        return StringUtils.nullToEmpty(pic);
    }

    public String getTitle() {
        return StringUtils.nullToEmpty(title);
    }

    public String getUrl() {
        return StringUtils.nullToEmpty(url);
    }

    /**
     * Checks the raw url and title, so an object with a title but a null or empty url is invalid;
     * actId, pic and desc are not checked at all.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actId);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(pic);
        dest.writeString(desc);
    }

    public static final Parcelable.Creator<LiveAct> CREATOR
            = new Parcelable.Creator<LiveAct>() {
        @Override
        public LiveAct createFromParcel(Parcel in) {
            return new LiveAct(in);
        }

        @Override
        public LiveAct[] newArray(int size) {
            return new LiveAct[size];
        }
    };
}
