/*
 * A location result holding an address, a city id and coordinates, all settable and carried as a
 * Parcelable. isLocatedSuccess decides whether the result is usable: it needs a city id and at
 * least one non-zero coordinate. The fields are parcelled in the order address, cityid, latitude,
 * longitude.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 定位信息: the located (or chosen) address, city and coordinates.
 */
public class Location implements Parcelable {

    private String address;
    private String cityid;
    private double latitude;
    private double longitude;

    public Location() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Located once there is a city and the coordinates are not both zero.
     */
    public boolean isLocatedSuccess() {
        // A location fails only when both coordinates are zero; no range check is made. cityid "1"
        // at latitude 0 and longitude 116.4 passes, and cityid "1" at 0, 0 fails. An empty cityid
        // fails whatever the coordinates.
        return !TextUtils.isEmpty(cityid) && (latitude != 0 || longitude != 0);
    }

    /**
     * The strings come first and the two doubles after, matching writeToParcel.
     */
    protected Location(Parcel in) {
        address = in.readString();
        cityid = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(cityid);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
