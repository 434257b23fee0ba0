// Stand-in for the Tencent map SDK: a point in millionths of a degree.
package com.tencent.mapsdk.raster.model;

public class GeoPoint {
    private int latitudeE6;
    private int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public void setLatitudeE6(int latitudeE6) {
        this.latitudeE6 = latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    public void setLongitudeE6(int longitudeE6) {
        this.longitudeE6 = longitudeE6;
    }

    public LatLng toLatLng() {
        return new LatLng(latitudeE6 / 1e6, longitudeE6 / 1e6);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint other = (GeoPoint) o;
        return latitudeE6 == other.latitudeE6 && longitudeE6 == other.longitudeE6;
    }

    @Override
    public int hashCode() {
        return latitudeE6 * 7 + longitudeE6 * 11;
    }

    @Override
    public String toString() {
        return latitudeE6 + "," + longitudeE6;
    }
}
