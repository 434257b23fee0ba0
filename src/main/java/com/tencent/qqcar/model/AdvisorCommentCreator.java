package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link AdvisorComment}: reads one from a parcel through its parcel constructor.
 */
class AdvisorCommentCreator implements Parcelable.Creator<AdvisorComment> {

    @Override
    public AdvisorComment createFromParcel(Parcel source) {
        return new AdvisorComment(source);
    }

    @Override
    public AdvisorComment[] newArray(int size) {
        return new AdvisorComment[size];
    }
}
