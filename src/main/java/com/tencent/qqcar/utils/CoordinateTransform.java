/*
 * Converts latitude/longitude pairs between the WGS84 and GCJ-02 systems named in its comments,
 * and applies a small fixed shift. Each conversion first checks a rectangular bounding box. Points
 * outside it are returned unchanged by wgs84ToGcj02 and as null by offsetLatLng. wgs84ToGcj02
 * builds its offsets from transformLat and transformLng, evaluated on the point relative to (35,
 * 105), and gcj02ToWgs84 inverts it by reusing that forward conversion.
 */
package com.tencent.qqcar.utils;

import com.tencent.qqcar.model.LatLng2;

public class CoordinateTransform {

    /**
     * 国内坐标做固定偏移，国外返回null
     */
    public static LatLng2 offsetLatLng(double lat, double lng) {
        if (isOutOfChina(lat, lng)) {
            return null;
        }
        // Example: (30.0, 120.0) becomes (29.999875, 120.000065).
        double newlat = lat - 0.000125;
        double newlng = lng + 0.000065;
        return new LatLng2(newlat, newlng);
    }

    /**
     * WGS84转GCj02
     */
    public static LatLng2 wgs84ToGcj02(double lat, double lng) {
        if (isOutOfChina(lat, lng)) {
            return new LatLng2(lat, lng);
        } else {
            // Both polynomials take longitude minus 105 as x and latitude minus 35 as y, in
            // degrees.
            double dLat = transformLat(lng - 105.0, lat - 35.0);
            double dLng = transformLng(lng - 105.0, lat - 35.0);
            double radLat = lat / 180.0 * Math.PI;
            double magic = Math.sin(radLat);
            magic = 1 - 0.006693421622965943 * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            // Turns the raw offsets into degrees, with the longitude offset also scaled by the
            // cosine of the latitude.
            dLat = dLat * 180.0 / (6335552.717000426 / (magic * sqrtMagic) * Math.PI);
            dLng = dLng * 180.0 / (6378245.0 / sqrtMagic * Math.cos(radLat) * Math.PI);
            double mgLat = lat + dLat;
            double mgLng = lng + dLng;
            return new LatLng2(mgLat, mgLng);
        }
    }

    /**
     * 火星转GPS
     *
     * @param lat Marslat
     * @param lng Marslng
     */
    public static LatLng2 gcj02ToWgs84(double lat, double lng) {
        LatLng2 mars = wgs84ToGcj02(lat, lng);
        // Estimates the GPS point as 2*input minus forward(input), which subtracts the offset
        // measured at the input itself. This single-step estimate is exact only where the offset
        // barely changes between the two points. Outside the box, forward returns the input, so
        // the result equals the input.
        double gpslon = 2 * lng - mars.getLongitude();
        double gpslat = 2 * lat - mars.getLatitude();
        return new LatLng2(gpslat, gpslon);
    }

    /**
     * 判断是在国内，不在国内则不做偏移
     */
    public static boolean isOutOfChina(double lat, double lng) {
        // This is a box in degrees, not a border test: (39.9, 116.4) is inside, while any
        // longitude above 137.8347 is outside.
        if (lng < 72.004 || lng > 137.8347) {
            return true;
        }
        return lat < 0.8293 || lat > 55.8271;
    }

    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
                + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math
                .sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
                * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math
                .sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0
                * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
