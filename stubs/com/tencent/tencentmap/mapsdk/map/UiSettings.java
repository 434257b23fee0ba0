// Stand-in for the Tencent map SDK: the controls a MapView shows.
package com.tencent.tencentmap.mapsdk.map;

public final class UiSettings {
    private final MapView mapView;
    private boolean scaleControlsEnabled = true;

    UiSettings(MapView mapView) {
        this.mapView = mapView;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
        mapView.invalidate();
    }

    public boolean isScaleControlsEnabled() {
        return scaleControlsEnabled;
    }
}
