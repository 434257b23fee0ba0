package com.tencent.qqcar.model;

import android.text.TextUtils;

/**
 * 定位信息: the located (or chosen) address, city and coordinates.
 */
public class Location {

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
        return !TextUtils.isEmpty(cityid) && (latitude != 0 || longitude != 0);
    }

}
