/*
 * Pairs a UCarInfo with a long time value so both can travel in one Parcel.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UCarInfoCache implements Parcelable {
    private UCarInfo carInfo;
    private long time;

    public UCarInfoCache() {}

    /**
     * Reads time before carInfo, matching writeToParcel; the two orders must change together or
     * the parcel is misread.
     */
    public UCarInfoCache(Parcel in) {
        time = in.readLong();
        carInfo = in.readParcelable(UCarInfo.class.getClassLoader());
    }

    public static final Creator<UCarInfoCache> CREATOR = new Creator<UCarInfoCache>() {
        @Override
        public UCarInfoCache createFromParcel(Parcel in) {
            return new UCarInfoCache(in);
        }

        @Override
        public UCarInfoCache[] newArray(int size) {
            return new UCarInfoCache[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        // Written as a nested Parcelable, so a null carInfo is allowed and reads back as null.
        dest.writeParcelable(carInfo, flags);
    }

    public UCarInfo getCarInfo() {
        return carInfo;
    }

    public long getTime() {
        return time;
    }

    public void setCarInfo(UCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
