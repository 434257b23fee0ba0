package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link SaleModel}: reads one from a parcel through its parcel constructor.
 */
class SaleModelCreator implements Parcelable.Creator<SaleModel> {

    @Override
    public SaleModel createFromParcel(Parcel source) {
        return new SaleModel(source);
    }

    @Override
    public SaleModel[] newArray(int size) {
        return new SaleModel[size];
    }
}
