/*
 * Holds the type, city id and serial id of a discount push and carries them between Android
 * components as a Parcelable. The parcel constructor reads the three strings in the same order
 * writeToParcel writes them, so a new field must go at the same position in both.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

public class PushDiscount implements Parcelable {

    /**
     * type 类型
     */
    private String type;
    /**
     * city_id 城市id；
     */
    private String cityId;
    /**
     * SerialId 车型ID
     */
    private String serialId;

    protected PushDiscount(Parcel in) {
        type = in.readString();
        cityId = in.readString();
        serialId = in.readString();
    }

    public String getCityId() {
        return StringUtils.safeString(cityId);
    }

    public String getSerialId() {
        return StringUtils.safeString(serialId);
    }

    public String getType() {
        return StringUtils.safeString(type);
    }

    /**
     * True only when both cityId and serialId are non-null and non-empty; type is not checked, so
     * a push with an empty type still counts as valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(serialId);
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Android rebuilds instances through this, and createFromParcel goes through the protected
     * parcel constructor.
     */
    public static final Creator<PushDiscount> CREATOR = new Creator<PushDiscount>() {
        @Override
        public PushDiscount createFromParcel(Parcel source) {
            return new PushDiscount(source);
        }

        @Override
        public PushDiscount[] newArray(int size) {
            return new PushDiscount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(cityId);
        dest.writeString(serialId);
    }
}
