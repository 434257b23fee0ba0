// Stand-in for the MMA mobile tracking SDK (cn.com.mma.mobile.tracking.api.Countly). The real
// SDK signs third-party monitor URLs with device parameters from its downloaded config; this
// stand-in keeps the config text, leaves URLs as they are and sends exposure and click pings as
// plain GET requests on a background thread.
package cn.com.mma.mobile.tracking.api;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class Countly {
    private static final String TAG = "Countly";
    private static final int TIMEOUT = 10 * 1000;
    private static Countly instance;

    private Context context;
    private String config;

    public static synchronized Countly sharedInstance() {
        if (instance == null) {
            instance = new Countly();
        }
        return instance;
    }

    public synchronized void init(Context context, String config) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.config = config;
    }

    /**
     * The monitor URL to request; the stand-in adds no parameters.
     */
    public String getReportUrl(String url) {
        return url;
    }

    public void onExpose(String url) {
        ping(url);
    }

    public void onClick(String url) {
        ping(url);
    }

    private void ping(final String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.getResponseCode();
                } catch (Exception e) {
                    Log.d(TAG, "ping failed: " + url);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, TAG).start();
    }
}
