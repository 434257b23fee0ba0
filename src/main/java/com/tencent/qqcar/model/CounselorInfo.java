/*
 * Holds an advisor's id, rating, ranking, service count and whether a comment was already made,
 * and moves them through Parcels. The boolean is written after the numbers as a one-element
 * boolean array, so both sides must agree on its position and length.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 顾问信息
 */
public class CounselorInfo implements Parcelable {
    public static final Creator<CounselorInfo> CREATOR = new CounselorInfoCreator();
    private float rating;
    private int ranking;
    private int serviceNumber;
    private String id;
    private boolean isCommented;//是否评论过
    public CounselorInfo() {
    }

    CounselorInfo(Parcel in) {
        id = in.readString();
        rating = in.readFloat();
        ranking = in.readInt();
        serviceNumber = in.readInt();
        // readBooleanArray fills the array it is given and fails when the stored length differs,
        // so this size must match the one in writeToParcel.
        boolean[] boolArray = new boolean[1];
        in.readBooleanArray(boolArray);
        isCommented = boolArray[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    public int getRanking() {
        return ranking;
    }

    public float getRating() {
        return rating;
    }

    public int getServiceNumber() {
        return serviceNumber;
    }

    public boolean isCommented() {
        return isCommented;
    }

    public void setCommented(boolean isCommented) {
        this.isCommented = isCommented;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setServiceNumber(int serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeFloat(rating);
        dest.writeInt(ranking);
        dest.writeInt(serviceNumber);
        // Wraps the flag in a single-element array to match the reading side.
        boolean[] boolArray = new boolean[1];
        boolArray[0] = isCommented;
        dest.writeBooleanArray(boolArray);
    }
}
