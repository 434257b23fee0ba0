package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link ManuInfo}: reads one from a parcel through its parcel constructor.
 */
class ManuInfoCreator implements Parcelable.Creator<ManuInfo> {

    @Override
    public ManuInfo createFromParcel(Parcel source) {
        return new ManuInfo(source);
    }

    @Override
    public ManuInfo[] newArray(int size) {
        return new ManuInfo[size];
    }
}
