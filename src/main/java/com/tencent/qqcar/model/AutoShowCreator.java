package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link AutoShow}: reads one from a parcel through its parcel constructor.
 */
class AutoShowCreator implements Parcelable.Creator<AutoShow> {

    @Override
    public AutoShow createFromParcel(Parcel source) {
        return new AutoShow(source);
    }

    @Override
    public AutoShow[] newArray(int size) {
        return new AutoShow[size];
    }
}
