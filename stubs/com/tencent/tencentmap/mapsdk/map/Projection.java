// Stand-in for the Tencent map SDK: turns map points into screen pixels of a MapView and back, in
// the Web Mercator projection (a world of 256 * 2^zoom pixels), and measures distances.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.VisibleRegion;

public class Projection {
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * EARTH_RADIUS;

    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    private double worldSize() {
        return 256.0 * Math.pow(2, mapView.getMap().getZoomLevel());
    }

    private static double worldX(double lng, double size) {
        return (lng + 180.0) / 360.0 * size;
    }

    private static double worldY(double lat, double size) {
        double rad = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * size;
    }

    public Point toPixels(com.tencent.mapsdk.raster.model.GeoPoint point, Point out) {
        return toScreenLocation(point.toLatLng(), out);
    }

    public Point toScreenLocation(LatLng latLng, Point out) {
        double size = worldSize();
        LatLng center = mapView.getMap().getMapCenter();
        double x = worldX(latLng.getLongitude(), size) - worldX(center.getLongitude(), size) + mapView.getWidth() / 2.0;
        double y = worldY(latLng.getLatitude(), size) - worldY(center.getLatitude(), size) + mapView.getHeight() / 2.0;
        Point result = out == null ? new Point() : out;
        result.set((int) Math.round(x), (int) Math.round(y));
        return result;
    }

    public LatLng fromScreenLocation(int x, int y) {
        double size = worldSize();
        LatLng center = mapView.getMap().getMapCenter();
        double wx = worldX(center.getLongitude(), size) + x - mapView.getWidth() / 2.0;
        double wy = worldY(center.getLatitude(), size) + y - mapView.getHeight() / 2.0;
        double lng = wx / size * 360.0 - 180.0;
        double n = Math.PI * (1 - 2 * wy / size);
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    public GeoPoint fromPixels(int x, int y) {
        LatLng latLng = fromScreenLocation(x, y);
        return new GeoPoint((int) Math.round(latLng.getLatitude() * 1e6), (int) Math.round(latLng.getLongitude() * 1e6));
    }

    /** Pixels that the given metres take at the equator at the present zoom. */
    public float metersToEquatorPixels(float meters) {
        return (float) (meters * worldSize() / EARTH_CIRCUMFERENCE);
    }

    /** Metres that one pixel stands for at the centre of the map. */
    public double getScalePerPixel() {
        double lat = Math.toRadians(mapView.getMap().getMapCenter().getLatitude());
        return EARTH_CIRCUMFERENCE * Math.cos(lat) / worldSize();
    }

    public VisibleRegion getVisibleRegion() {
        int w = mapView.getWidth();
        int h = mapView.getHeight();
        return new VisibleRegion(fromScreenLocation(0, h), fromScreenLocation(w, h),
                fromScreenLocation(0, 0), fromScreenLocation(w, 0));
    }

    /** Great-circle distance in metres. */
    public double distanceBetween(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return 0;
        }
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
