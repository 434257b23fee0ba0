package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link AdvisorDetailResp}: reads one from a parcel through its parcel constructor.
 */
class AdvisorDetailRespCreator implements Parcelable.Creator<AdvisorDetailResp> {

    @Override
    public AdvisorDetailResp createFromParcel(Parcel source) {
        return new AdvisorDetailResp(source);
    }

    @Override
    public AdvisorDetailResp[] newArray(int size) {
        return new AdvisorDetailResp[size];
    }
}
