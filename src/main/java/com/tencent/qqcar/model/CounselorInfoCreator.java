package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link CounselorInfo}: reads one from a parcel through its parcel constructor.
 */
class CounselorInfoCreator implements Parcelable.Creator<CounselorInfo> {

    @Override
    public CounselorInfo createFromParcel(Parcel source) {
        return new CounselorInfo(source);
    }

    @Override
    public CounselorInfo[] newArray(int size) {
        return new CounselorInfo[size];
    }
}
