package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link HomeV6DataModel}: reads one from a parcel through its parcel constructor.
 */
class HomeV6DataModelCreator implements Parcelable.Creator<HomeV6DataModel> {

    @Override
    public HomeV6DataModel createFromParcel(Parcel source) {
        return new HomeV6DataModel(source);
    }

    @Override
    public HomeV6DataModel[] newArray(int size) {
        return new HomeV6DataModel[size];
    }
}
