/*
 * Parcelable holder of two strings. It has getters only, so apart from the parcel constructor,
 * nothing in this class sets them.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 横幅: picture and the url it opens.
 */
public class BBSBanner implements Parcelable {

    private String pic;
    private String url;

    public BBSBanner() {
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Must read pic and then url, the order writeToParcel writes them; swapping either side swaps
     * the two values.
     */
    protected BBSBanner(Parcel in) {
        pic = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pic);
        dest.writeString(url);
    }

    public static final Creator<BBSBanner> CREATOR = new Creator<BBSBanner>() {
        @Override
        public BBSBanner createFromParcel(Parcel source) {
            return new BBSBanner(source);
        }

        @Override
        public BBSBanner[] newArray(int size) {
            return new BBSBanner[size];
        }
    };
}
