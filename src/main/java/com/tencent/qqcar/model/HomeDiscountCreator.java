package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link HomeDiscount}: reads one from a parcel through its parcel constructor.
 */
class HomeDiscountCreator implements Parcelable.Creator<HomeDiscount> {

    @Override
    public HomeDiscount createFromParcel(Parcel source) {
        return new HomeDiscount(source);
    }

    @Override
    public HomeDiscount[] newArray(int size) {
        return new HomeDiscount[size];
    }
}
