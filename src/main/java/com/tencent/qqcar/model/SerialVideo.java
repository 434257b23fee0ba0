/*
 * Carries one video entry of a car series as six string fields and moves it between components
 * through Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them: id, pic, playUrl, showTime, seconds and title. Each getter passes its field through
 * StringUtils.nullToEmpty instead of handing back the raw value.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 车系视频信息Model
 */

public class SerialVideo implements Parcelable {

    private String  id;
    private String  pic;
    private String  playUrl;
    private String  showTime;
    /**
     * Held as text, not a number, so any arithmetic on the duration needs a parse by the caller.
     */
    private String  seconds;
    private String  title;

    public SerialVideo() {
    }

    private SerialVideo(Parcel in) {
        id = in.readString();
        pic = in.readString();
        playUrl = in.readString();
        showTime = in.readString();
        seconds = in.readString();
        title = in.readString();
    }

    public static final Creator<SerialVideo> CREATOR = new Creator<SerialVideo>() {
        @Override
        public SerialVideo createFromParcel(Parcel in) {
            return new SerialVideo(in);
        }

        @Override
        public SerialVideo[] newArray(int size) {
            return new SerialVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return StringUtils.nullToEmpty(id);
    }

    public String getPic() {
        return StringUtils.nullToEmpty(pic);
    }

    public String getPlayUrl() {
        return StringUtils.nullToEmpty(playUrl);
    }

    public String getSeconds() {
        return StringUtils.nullToEmpty(seconds);
    }

    public String getShowTime() {
        return StringUtils.nullToEmpty(showTime);
    }

    public String getTitle() {
        return StringUtils.nullToEmpty(title);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format; inserting a field means adding the matching
        // read at the same position in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(pic);
        dest.writeString(playUrl);
        dest.writeString(showTime);
        dest.writeString(seconds);
        dest.writeString(title);
    }
}
