package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link Rank}: reads one from a parcel through its parcel constructor.
 */
class RankCreator implements Parcelable.Creator<Rank> {

    @Override
    public Rank createFromParcel(Parcel source) {
        return new Rank(source);
    }

    @Override
    public Rank[] newArray(int size) {
        return new Rank[size];
    }
}
