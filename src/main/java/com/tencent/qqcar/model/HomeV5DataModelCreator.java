package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link HomeV5DataModel}: reads one from a parcel through its parcel constructor.
 */
class HomeV5DataModelCreator implements Parcelable.Creator<HomeV5DataModel> {

    @Override
    public HomeV5DataModel createFromParcel(Parcel source) {
        return new HomeV5DataModel(source);
    }

    @Override
    public HomeV5DataModel[] newArray(int size) {
        return new HomeV5DataModel[size];
    }
}
