/*
 * Response holder for a user's order list: a list of live video entries and a total count,
 * settable and parcelable.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyOrderListResp implements Parcelable {

    private List<VideoLive> data;
    /**
     * total is stored apart from data, and nothing here keeps it equal to data's size.
     */
    private int total;

    public List<VideoLive> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<VideoLive> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public MyOrderListResp() {
    }

    protected MyOrderListResp(Parcel in) {
        // Reads the list with VideoLive.CREATOR and then the count, in writeToParcel's order. The
        // rebuilt list is an ArrayList whatever list type was set before parceling.
        data = in.createTypedArrayList(VideoLive.CREATOR);
        total = in.readInt();
    }

    public static final Creator<MyOrderListResp> CREATOR = new Creator<MyOrderListResp>() {
        @Override
        public MyOrderListResp createFromParcel(Parcel in) {
            return new MyOrderListResp(in);
        }

        @Override
        public MyOrderListResp[] newArray(int size) {
            return new MyOrderListResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
        dest.writeInt(total);
    }
}
