/*
 * Holds a discount text and its link and parcels the pair in that order. isValid reports whether
 * both raw strings are non-null and non-empty.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

public class UCar implements Parcelable {

    /**
     * UCar优惠折扣
     */
    private String ucarDiscount;

    /**
     * UCar链接
     */
    private String ucarUrl;

    public UCar() {}

    /**
     * Reads discount then url, matching writeToParcel.
     */
    protected UCar(Parcel in) {
        ucarDiscount = in.readString();
        ucarUrl = in.readString();
    }

    public static final Creator<UCar> CREATOR = new Creator<UCar>() {
        @Override
        public UCar createFromParcel(Parcel in) {
            return new UCar(in);
        }

        @Override
        public UCar[] newArray(int size) {
            return new UCar[size];
        }
    };

    public String getUcarDiscount() {
        return StringUtils.safeString(ucarDiscount);
    }

    public String getUcarUrl() {
        return StringUtils.safeString(ucarUrl);
    }

    /**
     * Uses the raw fields, not the getters. Example: discount "9折" with an empty url gives false.
     */
    public boolean isValid() {
        return (!TextUtils.isEmpty(ucarDiscount) && !TextUtils.isEmpty(ucarUrl));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ucarDiscount);
        dest.writeString(ucarUrl);
    }
}
