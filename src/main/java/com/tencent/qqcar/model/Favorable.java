/*
 * Describes a discount type by id, title and a float maxRange, and parcels those three values. The
 * Parcel constructor reads sid, title and then maxRange, matching the order in writeToParcel.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 优惠类型
 */
public class Favorable implements Parcelable{
    private String sid;

    private String title;

    /**
     * Plain float with no range check; it stays 0 when the no-argument constructor is used and
     * setMaxRange is never called.
     */
    private float maxRange;

    public static final Creator<Favorable> CREATOR = new Creator<Favorable>() {
        public Favorable createFromParcel(Parcel source) {
            return new Favorable(source);
        }

        public Favorable[] newArray(int size) {
            return new Favorable[size];
        }
    };

    public Favorable() {
    }

    /**
     * Strings first, then the float; changing this order without changing writeToParcel would
     * misread every later field.
     */
    protected Favorable(Parcel in) {
        sid = in.readString();
        title = in.readString();
        maxRange = in.readFloat();
    }


    public Favorable(String sid, String title, float maxRange) {
        this.sid = sid;
        this.title = title;
        this.maxRange = maxRange;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(title);
        dest.writeFloat(maxRange);
    }
    public float getMaxRange() {
        return maxRange;
    }
    /**
     * Null sid or title is only mapped through StringUtils.nullToEmpty on the way out; setters
     * keep nulls.
     */
    public String getSid() {
        return StringUtils.nullToEmpty( sid);
    }
    public String getTitle() {
        return StringUtils.nullToEmpty( title);
    }

    public void setMaxRange(float maxRange) {
        this.maxRange = maxRange;
    }
    public void setSid(String sid) {
        this.sid = sid;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
