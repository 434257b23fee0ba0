package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link PreviewImages}: reads one from a parcel through its parcel constructor.
 */
class PreviewImagesCreator implements Parcelable.Creator<PreviewImages> {

    @Override
    public PreviewImages createFromParcel(Parcel source) {
        return new PreviewImages(source);
    }

    @Override
    public PreviewImages[] newArray(int size) {
        return new PreviewImages[size];
    }
}
