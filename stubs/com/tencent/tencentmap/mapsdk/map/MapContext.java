// Stand-in for the Tencent map SDK (older API): the drawing state of a MapView that overlays read
// (the projection with the map's zoom, the screen hot point and the centre's translation, and the
// extra scale of a pinch in progress).
package com.tencent.tencentmap.mapsdk.map;

public final class MapContext {

    /** The scale of a pinch that is not finished yet; the stand-in zooms in whole levels only. */
    public static final class ScaleController {
        private float extraScale = 1.0f;

        public float getExtraScale() {
            return extraScale;
        }
    }

    public final MapProjection projection = new MapProjection();
    public final ScaleController scaleController = new ScaleController();

    MapContext() {
    }

    /** Brings the projection in line with the map: zoom, screen centre and centre in zoom-18 pixels. */
    void update(MapView mapView) {
        projection.zoomLevel = mapView.getMap().getZoomLevel();
        projection.setHotPoint(mapView.getWidth() / 2, mapView.getHeight() / 2);
        android.graphics.PointF center = projection.toPixel(mapView.getMapCenter(), 18);
        projection.setTranslation(center.x, center.y);
    }
}
