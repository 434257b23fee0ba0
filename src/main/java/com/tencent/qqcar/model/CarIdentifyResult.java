/*
 * Carries a list of CarIdentifyItem entries with a share link and share picture, and moves them
 * between Android components as a Parcel. The Parcel constructor reads back exactly what
 * writeToParcel writes, in the same order (share_url, share_pic, data), so the two must change
 * together.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;

public class CarIdentifyResult implements Parcelable{
    ArrayList<CarIdentifyItem> data;
    String share_url, share_pic;
    public CarIdentifyResult() {
    }

    protected CarIdentifyResult(Parcel in) {
        share_url = in.readString();
        share_pic = in.readString();
        // createTypedArrayList pairs with writeTypedList below and needs CarIdentifyItem.CREATOR
        // to rebuild each element. A null list written there comes back as null, so getData can
        // return null.
        data = in.createTypedArrayList(CarIdentifyItem.CREATOR);
    }

    public ArrayList<CarIdentifyItem> getData() {
        return data;
    }
    public String getSharePic(){
        return StringUtils.nullToEmpty(share_pic);
    }
    public String getShareUrl(){
        return StringUtils.nullToEmpty(share_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(share_url);
        dest.writeString(share_pic);
        dest.writeTypedList(data);
    }

    public static final Creator<CarIdentifyResult> CREATOR = new Creator<CarIdentifyResult>() {
        @Override
        public CarIdentifyResult createFromParcel(Parcel in) {
            return new CarIdentifyResult(in);
        }

        @Override
        public CarIdentifyResult[] newArray(int size) {
            return new CarIdentifyResult[size];
        }
    };
}
