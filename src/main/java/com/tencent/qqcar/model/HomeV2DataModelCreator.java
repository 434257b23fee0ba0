package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link HomeV2DataModel}: reads one from a parcel through its parcel constructor.
 */
class HomeV2DataModelCreator implements Parcelable.Creator<HomeV2DataModel> {

    @Override
    public HomeV2DataModel createFromParcel(Parcel source) {
        return new HomeV2DataModel(source);
    }

    @Override
    public HomeV2DataModel[] newArray(int size) {
        return new HomeV2DataModel[size];
    }
}
