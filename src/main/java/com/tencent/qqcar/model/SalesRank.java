/*
 * Holds a named sales ranking and its list of Car entries, and passes both through Parcel.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

public class SalesRank implements Parcelable {
    /** 销量排行列表名称*/
    String title;
    /** 车系列表*/
    List<Car> list;

    protected SalesRank(Parcel in) {
        title = in.readString();
        // Reads the list with Car.CREATOR, matching writeTypedList in writeToParcel; changing
        // either call alone breaks the round trip.
        list = in.createTypedArrayList(Car.CREATOR);
    }

    /**
     * Unlike getTitle this returns the field as is, so after the no-arg constructor, with no
     * setter, it stays null.
     */
    public List<Car> getList() {
        return list;
    }

    public String getTitle() {
        return StringUtils.safeString(title);
    }

    public SalesRank() {
    }

    public static final Creator<SalesRank> CREATOR = new Creator<SalesRank>() {
        @Override
        public SalesRank createFromParcel(Parcel source) {
            return new SalesRank(source);
        }

        @Override
        public SalesRank[] newArray(int size) {
            return new SalesRank[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(list);
    }
}
