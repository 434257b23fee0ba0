// Stand-in for the Tencent map SDK: the state of one MapView (centre, zoom, markers) and its
// listeners. There are no map tiles behind it; see MapView. As on a drawn map, a finished camera
// move is told to the listener on the main thread, after the call that made it has returned.
package com.tencent.tencentmap.mapsdk.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TencentMap implements Marker.Owner {
    public static final int MIN_ZOOM = 4;
    public static final int MAX_ZOOM = 18;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng center = new LatLng(39.908692, 116.397477);
    private int zoom = 11;
    private boolean trafficEnabled;
    private int zCounter;
    private OnMarkerClickListener markerClickListener;
    private OnMapCameraChangeListener cameraChangeListener;
    private ValueAnimator animator;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        mapView.invalidate();
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setZoom(int level) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        cameraChanged(true);
    }

    public int getZoomLevel() {
        return zoom;
    }

    public void setCenter(LatLng latLng) {
        if (latLng != null) {
            stopAnimation();
            center = latLng;
            cameraChanged(true);
        }
    }

    public LatLng getMapCenter() {
        return center;
    }

    /** Moves the centre there over the given time. */
    public void animateTo(final LatLng target, long durationMs, final CancelableCallback callback) {
        if (target == null) {
            return;
        }
        stopAnimation();
        final LatLng from = center;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, durationMs));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                center = new LatLng(from.getLatitude() + (target.getLatitude() - from.getLatitude()) * f,
                        from.getLongitude() + (target.getLongitude() - from.getLongitude()) * f);
                cameraChanged(false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                center = target;
                cameraChanged(true);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        animator.start();
    }

    void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
    }

    /** Moves the centre by the given screen pixels (a drag of the map). */
    void scrollBy(float dx, float dy) {
        Projection projection = mapView.getProjection();
        android.graphics.Point c = projection.toScreenLocation(center, null);
        center = projection.fromScreenLocation((int) (c.x + dx), (int) (c.y + dy));
        cameraChanged(false);
    }

    void cameraChanged(boolean finished) {
        mapView.onCameraMoved();
        final OnMapCameraChangeListener listener = cameraChangeListener;
        if (listener != null) {
            final CameraPosition position = new CameraPosition(center, zoom);
            if (finished) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCameraChangeFinish(position);
                    }
                });
            } else {
                listener.onCameraChange(position);
            }
        }
    }

    public Marker addMarker(MarkerOptions options) {
        if (options == null) {
            return null;
        }
        Marker marker = new Marker(this, options);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public void clearAllOverlays() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
    }

    /** The markers, lowest first. */
    List<Marker> getMarkers() {
        List<Marker> sorted = new ArrayList<>(markers);
        Collections.sort(sorted, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.getZIndex() - b.getZIndex();
            }
        });
        return sorted;
    }

    boolean dispatchMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    @Override
    public void onMarkerChanged(Marker marker) {
        mapView.invalidate();
    }

    @Override
    public void onMarkerRemoved(Marker marker) {
        markers.remove(marker);
        mapView.invalidate();
    }

    @Override
    public int nextZIndex() {
        return ++zCounter;
    }
}
