package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link FindCarConfig}: reads one from a parcel through its parcel constructor.
 */
class FindCarConfigCreator implements Parcelable.Creator<FindCarConfig> {

    @Override
    public FindCarConfig createFromParcel(Parcel source) {
        return new FindCarConfig(source);
    }

    @Override
    public FindCarConfig[] newArray(int size) {
        return new FindCarConfig[size];
    }
}
