/*
 * Holds one body element of an article as three strings (type, value and desc) and carries them
 * through a Parcel. The parcel constructor reads the strings in the same order writeToParcel
 * writes them, so a new field must be added at the same position on both sides.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 正文段落: type says what value holds (text, image url, ...), desc is the image caption.
 */
public class NewsDetailItem implements Parcelable {

    private String type;
    private String value;
    private String desc;

    public NewsDetailItem() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * desc has no setter; within this class, only the parcel constructor assigns it.
     */
    public String getDesc() {
        return desc;
    }

    protected NewsDetailItem(Parcel in) {
        type = in.readString();
        value = in.readString();
        desc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(desc);
    }

    /**
     * Android finds this field by name to recreate items from a Parcel; newArray gives it
     * correctly typed arrays.
     */
    public static final Creator<NewsDetailItem> CREATOR = new Creator<NewsDetailItem>() {
        @Override
        public NewsDetailItem createFromParcel(Parcel source) {
            return new NewsDetailItem(source);
        }

        @Override
        public NewsDetailItem[] newArray(int size) {
            return new NewsDetailItem[size];
        }
    };
}
