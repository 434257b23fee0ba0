/*
 * Wraps one list of VideoLive entries with a total and a second count and moves all three through
 * a Parcel.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 直播列表的数据封装
 */
public class LiveListData implements Parcelable {
    /**
     * These fields are package-private, so classes in this package can read and set them without
     * getters; total is stored on its own and not derived from data.
     */
    int total;
    int orderLiveNum;  //正在直播的个数
    ArrayList<VideoLive> data;

    /**
     * The list sits between the two ints on both the read and the write side; moving orderLiveNum
     * on only one side would make the values after it be misread.
     */
    protected LiveListData(Parcel in) {
        total = in.readInt();
        data = in.createTypedArrayList(VideoLive.CREATOR);
        orderLiveNum = in.readInt();
    }

    public static final Creator<LiveListData> CREATOR = new Creator<LiveListData>() {
        @Override
        public LiveListData createFromParcel(Parcel in) {
            return new LiveListData(in);
        }

        @Override
        public LiveListData[] newArray(int size) {
            return new LiveListData[size];
        }
    };

    public LiveListData() {
    }

    public ArrayList<VideoLive> getData() {
        return data;
    }

    public int getOrderLiveNum() {
        return orderLiveNum;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeTypedList(data);
        dest.writeInt(orderLiveNum);
    }
}
