package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link Bidder}: reads one from a parcel through its parcel constructor.
 */
class BidderCreator implements Parcelable.Creator<Bidder> {

    @Override
    public Bidder createFromParcel(Parcel source) {
        return new Bidder(source);
    }

    @Override
    public Bidder[] newArray(int size) {
        return new Bidder[size];
    }
}
