/*
 * Parcelable result for one applicant: id, name, success flag, date, share link and the YaoHaoCity
 * it belongs to. Values are parcelled as applyId, applyName, the flag, date, shareUrl and finally
 * the nested city, and the private Parcel constructor reads them back in that order. The flag
 * travels as a one-element boolean array. Getters wrap strings with StringUtils.safeString, and
 * getCity returns null when no city was set.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 摇号结果
 * 
 * 
 */
public class YaoHaoResult implements Parcelable {

    private String applyId;
    private String applyName;
    private boolean isSuccess;
    private String shareUrl;
    private String date;
    private YaoHaoCity city;

    private YaoHaoResult(Parcel source) {
        applyId = source.readString();
        applyName = source.readString();
        // readBooleanArray needs an array of the written length, so this must stay one element to
        // match writeToParcel; a length mismatch makes Parcel throw.
        boolean[] temp = new boolean[1];
        source.readBooleanArray(temp);
        isSuccess = temp[0];
        date = source.readString();
        shareUrl = source.readString();

        // The city is nested and may be null; writeParcelable and readParcelable both carry a null
        // value through.
        city = source.readParcelable(YaoHaoResult.class.getClassLoader());
    }

    public String getApplyId() {
        return StringUtils.safeString(applyId);
    }

    public String getApplyName() {
        return StringUtils.safeString(applyName);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getShareUrl() {
        return StringUtils.safeString(shareUrl);
    }

    public String getDate() {
        return StringUtils.safeString(date);
    }

    public YaoHaoCity getCity() {
        return city;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCity(YaoHaoCity city) {
        this.city = city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(applyId);
        dest.writeString(applyName);
        // Wraps the flag in a one-element array, which the Parcel constructor unpacks as element
        // 0.
        dest.writeBooleanArray(new boolean[] {isSuccess});
        dest.writeString(date);
        dest.writeString(shareUrl);

        dest.writeParcelable(city, flags);
    }

    public static final Parcelable.Creator<YaoHaoResult> CREATOR = new Parcelable.Creator<YaoHaoResult>() {
        @Override
        public YaoHaoResult createFromParcel(Parcel source) {
            return new YaoHaoResult(source);
        }

        @Override
        public YaoHaoResult[] newArray(int size) {
            return new YaoHaoResult[size];
        }
    };
}
