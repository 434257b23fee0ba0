/*
 * Describes the person who ran the inspection (name, title, photo URL and message) and parcels the
 * four strings in a fixed order; UCarTestReport.isValid calls isValid here.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 二手车检测人信息
 */
public class UCarTester implements Parcelable {
    /**检测人姓名**/
    private String name;
    /**检测人Title**/
    private String title;
    /**检测人照片地址**/
    private String photoUrl;
    /**检测人留言**/
    private String testerDesc;

    /**
     * Field order must match writeToParcel exactly: name, title, photoUrl, testerDesc. This is the
     * only constructor, so instances come from a Parcel.
     */
    protected UCarTester(Parcel in) {
        name = in.readString();
        title = in.readString();
        photoUrl = in.readString();
        testerDesc = in.readString();
    }

    public static final Creator<UCarTester> CREATOR = new Creator<UCarTester>() {
        @Override
        public UCarTester createFromParcel(Parcel in) {
            return new UCarTester(in);
        }

        @Override
        public UCarTester[] newArray(int size) {
            return new UCarTester[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(photoUrl);
        dest.writeString(testerDesc);
    }

    /**
     * Getters pass raw strings through StringUtils.safeString; isValid reads the raw field
     * instead.
     */
    public String getName() {
        return StringUtils.safeString(name);
    }

    public String getPhotoUrl() {
        return StringUtils.safeString(photoUrl);
    }

    public String getTesterDesc() {
        return StringUtils.safeString(testerDesc);
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    /**
     * 验证检测人信息是否合法
     */
    public boolean isValid() {
        // Only the name decides validity: a tester with a name but no title, photo or message is
        // valid, while a null or empty name is not.
        return !TextUtils.isEmpty(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setTesterDesc(String testerDesc) {
        this.testerDesc = testerDesc;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
