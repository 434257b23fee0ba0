package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link HomeV4DataModel}: reads one from a parcel through its parcel constructor.
 */
class HomeV4DataModelCreator implements Parcelable.Creator<HomeV4DataModel> {

    @Override
    public HomeV4DataModel createFromParcel(Parcel source) {
        return new HomeV4DataModel(source);
    }

    @Override
    public HomeV4DataModel[] newArray(int size) {
        return new HomeV4DataModel[size];
    }
}
