package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link ShopShareInfo}: reads one from a parcel through its parcel constructor.
 */
class ShopShareInfoCreator implements Parcelable.Creator<ShopShareInfo> {

    @Override
    public ShopShareInfo createFromParcel(Parcel source) {
        return new ShopShareInfo(source);
    }

    @Override
    public ShopShareInfo[] newArray(int size) {
        return new ShopShareInfo[size];
    }
}
