package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link Advisor}: reads one from a parcel through its parcel constructor.
 */
class AdvisorCreator implements Parcelable.Creator<Advisor> {

    @Override
    public Advisor createFromParcel(Parcel source) {
        return new Advisor(source);
    }

    @Override
    public Advisor[] newArray(int size) {
        return new Advisor[size];
    }
}
