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
}
