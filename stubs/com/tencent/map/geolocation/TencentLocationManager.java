// Stand-in for the Tencent location SDK. It has no location service of its own: at each interval
// it takes the platform location service's latest fix (network or GPS) and hands it to the
// listener on the main thread, in GCJ-02 (the coordinates of Chinese maps) unless WGS-84 was
// asked for. Without a fix the listener gets ERROR_UNKNOWN.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private static TencentLocationManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();
    private int coordinateType = COORDINATE_TYPE_GCJ02;

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void setCoordinateType(int type) {
        if (type == COORDINATE_TYPE_WGS84 || type == COORDINATE_TYPE_GCJ02) {
            coordinateType = type;
        }
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    /** Returns 0 when the updates were started. */
    public synchronized int requestLocationUpdates(final TencentLocationRequest request,
                                                   final TencentLocationListener listener) {
        if (request == null || listener == null) {
            return 1;
        }
        removeUpdates(listener);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                deliver(listener);
                synchronized (TencentLocationManager.this) {
                    if (updates.get(listener) == this && request.getInterval() > 0) {
                        handler.postDelayed(this, request.getInterval());
                    }
                }
            }
        };
        updates.put(listener, tick);
        handler.post(tick);
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        Runnable tick = updates.remove(listener);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }

    private void deliver(TencentLocationListener listener) {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            best = null;
        }
        if (best == null) {
            listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location fix");
            return;
        }
        double lat = best.getLatitude();
        double lng = best.getLongitude();
        if (coordinateType == COORDINATE_TYPE_GCJ02) {
            double[] gcj = wgs84ToGcj02(lat, lng);
            lat = gcj[0];
            lng = gcj[1];
        }
        listener.onLocationChanged(new Fix(lat, lng, best.getAccuracy(), best.getProvider(), best.getTime()),
                TencentLocation.ERROR_OK, "OK");
    }

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /** The published WGS-84 to GCJ-02 offset; points outside China are left as they are. */
    static double[] wgs84ToGcj02(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    private static final class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final float accuracy;
        private final String provider;
        private final long time;

        Fix(double latitude, double longitude, float accuracy, String provider, long time) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.accuracy = accuracy;
            this.provider = provider;
            this.time = time;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public float getAccuracy() {
            return accuracy;
        }

        @Override
        public String getProvider() {
            return provider;
        }

        @Override
        public long getTime() {
            return time;
        }
    }
}
