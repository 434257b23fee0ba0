// Stand-in for the Baidu location SDK. It has no location service of its own and asks the
// platform's location service for the last known fix (GPS only when the option opens it), with
// the address from the platform geocoder where there is one; the answer goes to the listeners on
// the main thread. Without a fix it reports TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable periodic = new Runnable() {
        @Override
        public void run() {
            if (started && option.scanSpan >= 1000) {
                requestLocation();
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        requestLocation();
        if (option.scanSpan >= 1000) {
            handler.postDelayed(periodic, option.scanSpan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(periodic);
    }

    public int requestLocation() {
        if (!started) {
            return 6;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation result = locate();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<BDLocationListener> copy;
                        synchronized (listeners) {
                            copy = new ArrayList<>(listeners);
                        }
                        for (BDLocationListener l : copy) {
                            l.onReceiveLocation(result);
                        }
                    }
                });
            }
        }, "LocationClient").start();
        return 0;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                List<String> providers = new ArrayList<>();
                providers.add(LocationManager.NETWORK_PROVIDER);
                if (option.openGps) {
                    providers.add(LocationManager.GPS_PROVIDER);
                }
                for (String provider : providers) {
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
            result.setLocType(BDLocation.TypeCriteriaException);
            return result;
        }
        result.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        // Unlike the SDK, which returns coordinates in its own system (such as bd09ll or gcj02),
        // this stub passes on the platform's raw coordinates unconverted.
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        // Only the city and the first address line are set from the platform geocoder. The other
        // address parts stay unset, while the SDK fills them from its own service.
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    result.setCity(a.getLocality());
                    result.setAddrStr(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                }
            } catch (Exception e) {
                result.setAddrStr(null);
            }
        }
        return result;
    }
}
