/*
 * Parcelable record of a city ID, an apply ID and an apply name, with getters wrapped by
 * StringUtils.nullToEmpty.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

public class ApplyInfo implements Parcelable{


    public ApplyInfo(){

    }

    private String cityId;
    private String applyId;
    private String applyName;

    public String getCityId() {
        return StringUtils.nullToEmpty(cityId);
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getApplyId() {
        return StringUtils.nullToEmpty(applyId);
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyName() {
        return StringUtils.nullToEmpty(applyName);
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written by position; this order must match the private Parcel constructor.
        dest.writeString(this.cityId);
        dest.writeString(this.applyId);
        dest.writeString(this.applyName);
    }

    /**
     * Private, so other code can rebuild an instance from a parcel only through CREATOR.
     */
    private ApplyInfo(Parcel in) {
        this.cityId = in.readString();
        this.applyId = in.readString();
        this.applyName = in.readString();
    }

    public static final Creator<ApplyInfo> CREATOR = new Creator<ApplyInfo>() {
        public ApplyInfo createFromParcel(Parcel source) {
            return new ApplyInfo(source);
        }

        public ApplyInfo[] newArray(int size) {
            return new ApplyInfo[size];
        }
    };
}
