package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link AdvisorSet}: reads one from a parcel through its parcel constructor.
 */
class AdvisorSetCreator implements Parcelable.Creator<AdvisorSet> {

    @Override
    public AdvisorSet createFromParcel(Parcel source) {
        return new AdvisorSet(source);
    }

    @Override
    public AdvisorSet[] newArray(int size) {
        return new AdvisorSet[size];
    }
}
