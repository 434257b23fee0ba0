// Stand-in for the Tencent LBS search SDK: a point as latitude and longitude.
package com.tencent.lbssearch.object;

public class Location {
    public float lat;
    public float lng;

    public Location() {
    }

    public Location(float lat, float lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
