/*
 * A page of message items plus a timestamp, parcelable so the list can be passed between
 * components.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MsgItemList implements Parcelable {

    ArrayList<MsgItem> data;
    long timestamp;

    public MsgItemList() {
    }

    protected MsgItemList(Parcel in) {
        // On both sides the list comes first and the timestamp second. A null list is written and
        // read back as null, so getData can return null.
        data = in.createTypedArrayList(MsgItem.CREATOR);
        timestamp = in.readLong();
    }

    public static final Creator<MsgItemList> CREATOR = new Creator<MsgItemList>() {
        @Override
        public MsgItemList createFromParcel(Parcel in) {
            return new MsgItemList(in);
        }

        @Override
        public MsgItemList[] newArray(int size) {
            return new MsgItemList[size];
        }
    };

    public ArrayList<MsgItem> getData() {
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
