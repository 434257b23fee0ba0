/*
 * Parcelable image entry made of title, url and desc strings, always written and read in that
 * order. The no-arg constructor sets all three to empty strings, while the url-only and
 * url-plus-desc constructors leave the rest null. Getters pass every field through
 * StringUtils.safeString, but writeToParcel writes the raw fields.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class Image implements Parcelable {

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
    private String title;
    private String url;
    private String desc;

    public Image() {
        title = "";
        url = "";
        desc = "";
    }

    /**
     * Public, unlike most Parcel constructors in these models; reads title, url and desc in the
     * order writeToParcel writes them.
     */
    public Image(Parcel in) {
        title = in.readString();
        url = in.readString();
        desc = in.readString();
    }

    /**
     * title and desc stay null here; only the getters route them through StringUtils.safeString.
     */
    public Image(String url) {
        this.url = url;
    }

    public Image(String url, String desc) {
        this.url = url;
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDesc() {
        return StringUtils.safeString(desc);
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public String getUrl() {
        return StringUtils.safeString(url);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(desc);
    }
}
