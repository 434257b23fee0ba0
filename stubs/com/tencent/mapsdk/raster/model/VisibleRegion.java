// Stand-in for the Tencent map SDK: the four corners of the part of the map on screen ("near" is
// the bottom edge, "far" the top one).
package com.tencent.mapsdk.raster.model;

public final class VisibleRegion {
    private final LatLng nearLeft;
    private final LatLng nearRight;
    private final LatLng farLeft;
    private final LatLng farRight;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
    }

    public LatLng getNearLeft() {
        return nearLeft;
    }

    public LatLng getNearRight() {
        return nearRight;
    }

    public LatLng getFarLeft() {
        return farLeft;
    }

    public LatLng getFarRight() {
        return farRight;
    }
}
