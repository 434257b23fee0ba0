/*
 * Carries a used-car owner's name, photo URL, occupation, address and description through Parcels,
 * with getters passing each string through StringUtils.safeString. The only constructor takes a
 * Parcel, so instances here are rebuilt from one.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 二手车车主信息
 */
public class UCarOwner implements Parcelable {
    private String name;          //车主名称
    private String photoUrl;    //车主头像地址
    private String occupation;    //车主职业
    private String address;         //车主地址
    private String desc;            //车主描述

    /**
     * Reads the five strings in the same order writeToParcel writes them; reordering either side
     * shifts every later field.
     */
    protected UCarOwner(Parcel in) {
        name = in.readString();
        photoUrl = in.readString();
        occupation = in.readString();
        address = in.readString();
        desc = in.readString();
    }

    public static final Creator<UCarOwner> CREATOR = new Creator<UCarOwner>() {
        @Override
        public UCarOwner createFromParcel(Parcel in) {
            return new UCarOwner(in);
        }

        @Override
        public UCarOwner[] newArray(int size) {
            return new UCarOwner[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(photoUrl);
        dest.writeString(occupation);
        dest.writeString(address);
        dest.writeString(desc);
    }

    /**
     * Getters go through safeString while isValid reads the raw fields, so validity is judged on
     * the stored values.
     */
    public String getAddress() {
        return StringUtils.safeString(address);
    }

    public String getDesc() {
        return StringUtils.safeString(desc);
    }

    public String getName() {
        return StringUtils.safeString(name);
    }

    public String getOccupation() {
        return StringUtils.safeString(occupation);
    }

    public String getPhotoUrl() {
        return StringUtils.safeString(photoUrl);
    }

    /**
     * 验证车主信息是否有效
     */
    public boolean isValid() {
        // Valid only with a non-empty name and description; photo URL, occupation and address may
        // be null or empty. For example, a name set with an empty desc gives false.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(desc);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
