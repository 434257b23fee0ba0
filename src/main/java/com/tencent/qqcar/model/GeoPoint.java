/*
 * A latitude and longitude pair held as doubles and fixed once built. The no-argument constructor
 * gives 0, 0.
 */
package com.tencent.qqcar.model;

/**
 * 经纬度
 */
public class GeoPoint {

    private double latitude;
    private double longitude;

    public GeoPoint() {
    }

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

}
