package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link Activity}: reads one from a parcel through its parcel constructor.
 */
class ActivityCreator implements Parcelable.Creator<Activity> {

    @Override
    public Activity createFromParcel(Parcel source) {
        return new Activity(source);
    }

    @Override
    public Activity[] newArray(int size) {
        return new Activity[size];
    }
}
