// Stand-in for the Tencent map SDK (older API): a point in millionths of a degree, the same as the
// newer com.tencent.mapsdk.raster.model.GeoPoint.
package com.tencent.tencentmap.mapsdk.map;

public class GeoPoint extends com.tencent.mapsdk.raster.model.GeoPoint {
    public GeoPoint(int latitudeE6, int longitudeE6) {
        super(latitudeE6, longitudeE6);
    }
}
