// Stand-in for the Tencent map SDK: a picture standing at a point of the map. Markers added later
// are drawn above earlier ones; set2Top brings one above all.
package com.tencent.mapsdk.raster.model;

public final class Marker {

    /** The map a marker stands on: told when the marker changes or goes away. */
    public interface Owner {
        void onMarkerChanged(Marker marker);

        void onMarkerRemoved(Marker marker);

        int nextZIndex();
    }

    private final Owner owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private boolean draggable;
    private boolean visible;
    private final float anchorU;
    private final float anchorV;
    private Object tag;
    private int zIndex;
    private boolean removed;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.draggable = options.draggable;
        this.visible = options.visible;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.zIndex = owner.nextZIndex();
    }

    private void changed() {
        if (!removed) {
            owner.onMarkerChanged(this);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void set2Top() {
        zIndex = owner.nextZIndex();
        changed();
    }

    public void remove() {
        if (!removed) {
            removed = true;
            owner.onMarkerRemoved(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }
}
