/*
 * Mutable pair of latitude and longitude doubles; toString joins them with a comma and no space,
 * so (39.9, 116.4) prints as "39.9,116.4".
 */
package com.tencent.qqcar.model;

/**
 * 纬度经度
 * 
 */
public class LatLng2 {
    private double latitude; // 纬度
    private double longitude; // 经度

    public LatLng2(double lat, double lng) {
        setLatitude(lat);
        setLongitude(lng);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double lat) {
        this.latitude = lat;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double lng) {
        this.longitude = lng;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
