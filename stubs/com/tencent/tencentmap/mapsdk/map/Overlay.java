// Stand-in for the Tencent map SDK (older API): a layer drawn over the map, which may take taps.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Canvas;

public abstract class Overlay {

    /** Called when the overlay is added to a map. */
    void attachToMap(MapView map) {
    }

    public void draw(Canvas canvas, MapView mapView) {
    }

    /** A tap on the map; true when the overlay took it. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    /** A tap that no overlay took. */
    public void onEmptyTap(GeoPoint point) {
    }

    /** Called when the overlay is taken off its map. */
    protected void onRemoveOverlay() {
    }
}
