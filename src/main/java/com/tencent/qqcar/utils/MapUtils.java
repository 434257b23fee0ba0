package com.tencent.qqcar.utils;

import com.tencent.qqcar.model.GeoPoint;

/**
 * Converts the app's map coordinates (GCJ-02, as the Tencent and AutoNavi maps use) to the form
 * another map app expects.
 */
public class MapUtils {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * GCJ-02 to Baidu's BD-09.
     */
    public static GeoPoint toBaiduPoint(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        double bdLng = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new GeoPoint(bdLat, bdLng);
    }

    /**
     * AutoNavi (and Google in China) use GCJ-02 too, so the point is kept as it is.
     */
    public static GeoPoint toAutonaviPoint(double lat, double lng) {
        return new GeoPoint(lat, lng);
    }

    /**
     * 两点间的球面距离(公里)，保留一位小数
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return Math.round(s * 6378.137 * 10) / 10.0;
    }
}
