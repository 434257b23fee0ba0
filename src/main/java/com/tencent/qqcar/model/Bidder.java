/*
 * Records one bid as three strings, price, phone and time, and passes them through Parcels in that
 * order. Each getter runs its field through StringUtils.safeString.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 竟拍人
 */
public class Bidder implements Parcelable {
    public static final Creator<Bidder> CREATOR = new BidderCreator();
    private String price;
    private String phone;
    private String time;

    public Bidder() {
    }

    /**
     * Reads price, phone and time in the same order writeToParcel uses; changing only one side
     * swaps the values.
     */
    Bidder(Parcel in) {
        price = in.readString();
        phone = in.readString();
        time = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPhone() {
        return StringUtils.safeString(phone);
    }

    public String getPrice() {
        return StringUtils.safeString(price);
    }

    public String getTime() {
        return StringUtils.safeString(time);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        dest.writeString(phone);
        dest.writeString(time);
    }
}
