/*
 * A channel's category id and name, carried between components as a Parcelable in the order
 * categoryId, then categoryName.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播频道
 */
public class LiveChannel implements Parcelable {

    private String categoryId;
    private String categoryName;

    public LiveChannel() {
    }

    /**
     * The values are stored as given, and a null is allowed and survives parcelling as null.
     */
    public LiveChannel(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * The two strings are read in the order writeToParcel writes them. Reversing them would swap
     * the id and the name without raising any error.
     */
    protected LiveChannel(Parcel in) {
        categoryId = in.readString();
        categoryName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(categoryName);
    }

    /**
     * Android looks up this field by name to rebuild LiveChannel instances.
     */
    public static final Creator<LiveChannel> CREATOR = new Creator<LiveChannel>() {
        @Override
        public LiveChannel createFromParcel(Parcel source) {
            return new LiveChannel(source);
        }

        @Override
        public LiveChannel[] newArray(int size) {
            return new LiveChannel[size];
        }
    };
}
