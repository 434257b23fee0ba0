/*
 * Wraps a total and a list of LiveAnchor entries for transfer through a Parcel, with the int
 * written before the list.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LiveRankingByAnchor implements Parcelable {
    /**
     * These fields are package-private, so they can be read and written from the same package
     * without getters; total is kept separately and is not derived from data.size().
     */
    int total;
    ArrayList<LiveAnchor> data;

    protected LiveRankingByAnchor(Parcel in) {
        total = in.readInt();
        // Each anchor is rebuilt through LiveAnchor.CREATOR; a null list written by writeTypedList
        // comes back null, so getData may return null.
        data = in.createTypedArrayList(LiveAnchor.CREATOR);
    }

    public static final Creator<LiveRankingByAnchor> CREATOR = new Creator<LiveRankingByAnchor>() {
        @Override
        public LiveRankingByAnchor createFromParcel(Parcel in) {
            return new LiveRankingByAnchor(in);
        }

        @Override
        public LiveRankingByAnchor[] newArray(int size) {
            return new LiveRankingByAnchor[size];
        }
    };

    public LiveRankingByAnchor() {
    }

    public ArrayList<LiveAnchor> getData() {
        return data;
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
    }
}
