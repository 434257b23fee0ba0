// Stand-in for the Tencent map SDK (older API): moves a MapView.
package com.tencent.tencentmap.mapsdk.map;

public final class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(com.tencent.mapsdk.raster.model.GeoPoint point) {
        if (point != null) {
            mapView.getMap().animateTo(point.toLatLng(), 500, null);
        }
    }

    public void setCenter(com.tencent.mapsdk.raster.model.GeoPoint point) {
        if (point != null) {
            mapView.getMap().setCenter(point.toLatLng());
        }
    }

    public void setZoom(int zoom) {
        mapView.getMap().setZoom(zoom);
    }
}
