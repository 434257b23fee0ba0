// Stand-in for the Tencent map SDK: the map on screen. There are no map tiles (no map server
// behind it): it shows a plain background with a grid that moves with the map, the overlays and
// the markers at their places, and it takes drags (moving the map) and taps (on a marker or an
// overlay). Child views with MapView.LayoutParams stand at their map point.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public com.tencent.mapsdk.raster.model.GeoPoint point;
        public int x;
        public int y;
        public int alignment;

        public LayoutParams(int width, int height, com.tencent.mapsdk.raster.model.GeoPoint point,
                            int x, int y, int alignment) {
            super(width, height);
            this.point = point;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }

        public LayoutParams(int width, int height, com.tencent.mapsdk.raster.model.GeoPoint point, int alignment) {
            this(width, height, point, 0, 0, alignment);
        }
    }

    private final TencentMap map = new TencentMap(this);
    private final Projection projection = new Projection(this);
    private final UiSettings uiSettings = new UiSettings(this);
    private final MapController controller = new MapController(this);
    private final MapContext mapContext = new MapContext();
    private final List<Overlay> overlays = new ArrayList<>();
    private final Paint gridPaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestures;
    private boolean dragging;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
        gridPaint.setColor(Color.rgb(0xDA, 0xD6, 0xCC));
        gridPaint.setStrokeWidth(1f);
        ResourceHelper.init(context);
        // Only drags, taps and double taps are recognised, so a two-finger pinch does not zoom
        // this map, unlike the Tencent map SDK's MapView, which zooms on a pinch gesture.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                map.stopAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                dragging = true;
                map.scrollBy(dx, dy);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                handleTap((int) e.getX(), (int) e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                map.setZoom(map.getZoomLevel() + 1);
                return true;
            }
        });
    }

    public TencentMap getMap() {
        return map;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapController getController() {
        return controller;
    }

    public MapContext getMapContext() {
        mapContext.update(this);
        return mapContext;
    }

    public GeoPoint getMapCenter() {
        LatLng c = map.getMapCenter();
        return new GeoPoint((int) Math.round(c.getLatitude() * 1e6), (int) Math.round(c.getLongitude() * 1e6));
    }

    public void addOverlay(Overlay overlay) {
        if (overlay != null && !overlays.contains(overlay)) {
            overlays.add(overlay);
            overlay.attachToMap(this);
            invalidate();
        }
    }

    public boolean removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlay.onRemoveOverlay();
            invalidate();
            return true;
        }
        return false;
    }

    public void clearAllOverlays() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            removeOverlay(overlay);
        }
        map.clearAllOverlays();
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
        map.stopAnimation();
    }

    public void onStop() {
        map.stopAnimation();
    }

    public void onDestroy() {
        destroyed = true;
        map.stopAnimation();
        clearAllOverlays();
        removeAllViews();
    }

    void onCameraMoved() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LayoutParams) {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LayoutParams && ((LayoutParams) lp).point != null) {
                LayoutParams mlp = (LayoutParams) lp;
                Point p = projection.toPixels(mlp.point, null);
                int x = p.x + mlp.x;
                int y = p.y + mlp.y;
                int horizontal = mlp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = mlp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
                if (horizontal == Gravity.CENTER_HORIZONTAL) {
                    x -= w / 2;
                } else if (horizontal == Gravity.RIGHT) {
                    x -= w;
                }
                if (vertical == Gravity.CENTER_VERTICAL) {
                    y -= h / 2;
                } else if (vertical == Gravity.BOTTOM) {
                    y -= h;
                }
                child.layout(x, y, x + w, y + h);
            } else {
                child.layout(0, 0, w, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (destroyed) {
            return;
        }
        drawGrid(canvas);
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.draw(canvas, this);
        }
        for (Marker marker : map.getMarkers()) {
            Bitmap icon = iconOf(marker);
            if (icon == null || icon.isRecycled() || !marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition(), null);
            canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.getAnchorU(),
                    p.y - icon.getHeight() * marker.getAnchorV(), markerPaint);
        }
    }

    /** Lines every 256 world pixels, so that moving the map can be seen. */
    private void drawGrid(Canvas canvas) {
        Point origin = projection.toScreenLocation(new LatLng(0, 0), null);
        int step = 256;
        int startX = ((origin.x % step) + step) % step;
        int startY = ((origin.y % step) + step) % step;
        for (int x = startX; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (int y = startY; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
    }

    private Bitmap iconOf(Marker marker) {
        return marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            map.cameraChanged(true);
        }
        return handled || super.onTouchEvent(event);
    }

    private void handleTap(int x, int y) {
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Bitmap icon = iconOf(marker);
            if (icon == null || !marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition(), null);
            float left = p.x - icon.getWidth() * marker.getAnchorU();
            float top = p.y - icon.getHeight() * marker.getAnchorV();
            if (x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight()) {
                if (map.dispatchMarkerClick(marker)) {
                    return;
                }
                break;
            }
        }
        GeoPoint point = projection.fromPixels(x, y);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTap(point, this)) {
                return;
            }
        }
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.onEmptyTap(point);
        }
    }
}
