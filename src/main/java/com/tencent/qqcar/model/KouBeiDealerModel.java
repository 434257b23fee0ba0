/*
 * Dealer record with an id, a short name and a full dealer name, all kept as strings and moved
 * between components as a Parcelable. Getters route every field through StringUtils.safeString,
 * while the setters and writeToParcel use the raw values. The Parcel constructor reads id,
 * short_name and dealer_name in the order writeToParcel writes them, so the two must change
 * together.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 4S店名信息
 */

public class KouBeiDealerModel implements Parcelable {

    public static final Creator<KouBeiDealerModel> CREATOR = new Creator<KouBeiDealerModel>() {
        @Override
        public KouBeiDealerModel createFromParcel(Parcel in) {
            return new KouBeiDealerModel(in);
        }

        @Override
        public KouBeiDealerModel[] newArray(int size) {
            return new KouBeiDealerModel[size];
        }
    };
    private String id;
    private String short_name;
    private String dealer_name;

    public KouBeiDealerModel() {
    }

    /**
     * The three readString calls mirror the three writeString calls; a null string written is read
     * back as null.
     */
    protected KouBeiDealerModel(Parcel in) {
        id = in.readString();
        short_name = in.readString();
        dealer_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDealer_name() {
        return StringUtils.safeString(dealer_name);
    }

    public String getId() {
        return StringUtils.safeString(id);
    }

    public String getShort_name() {
        return StringUtils.safeString(short_name);
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(short_name);
        dest.writeString(dealer_name);
    }
}
