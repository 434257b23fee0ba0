package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link Auction}: reads one from a parcel through its parcel constructor.
 */
class AuctionCreator implements Parcelable.Creator<Auction> {

    @Override
    public Auction createFromParcel(Parcel source) {
        return new Auction(source);
    }

    @Override
    public Auction[] newArray(int size) {
        return new Auction[size];
    }
}
