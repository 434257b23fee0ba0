/*
 * A list of message module entries with a timestamp, passed between components as a Parcel.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MsgModuleList implements Parcelable{

    ArrayList<MsgModuleItem> data;
    long timestamp;

    public MsgModuleList() {
    }

    protected MsgModuleList(Parcel in) {
        // Each entry is rebuilt through MsgModuleItem.CREATOR before the timestamp is read,
        // matching writeToParcel's order. A null list round-trips as null, so getData may return
        // null.
        data = in.createTypedArrayList(MsgModuleItem.CREATOR);
        timestamp = in.readLong();
    }

    public static final Creator<MsgModuleList> CREATOR = new Creator<MsgModuleList>() {
        @Override
        public MsgModuleList createFromParcel(Parcel in) {
            return new MsgModuleList(in);
        }

        @Override
        public MsgModuleList[] newArray(int size) {
            return new MsgModuleList[size];
        }
    };

    public ArrayList<MsgModuleItem> getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
        dest.writeLong(timestamp);
    }
}
