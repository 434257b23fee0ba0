// Stand-in for the MMA (China Mobile Marketing Association) ad tracking SDK. It keeps the
// configuration address it is given and sends each exposure or click tracking address with a
// plain GET on its own thread; the address is used as it is, since no MMA configuration is loaded.
package cn.com.mma.mobile.tracking.api;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Countly {
    private static final Countly instance = new Countly();

    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private Context context;
    private String configUrl;

    private Countly() {
    }

    public static Countly sharedInstance() {
        return instance;
    }

    public synchronized void init(Context context, String configUrl) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        this.configUrl = configUrl;
    }

    public String getReportUrl(String url) {
        return url;
    }

    public void onExpose(String url) {
        send(url);
    }

    public void onClick(String url) {
        send(url);
    }

    private void send(final String url) {
        if (context == null || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(getReportUrl(url)).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setInstanceFollowRedirects(true);
                    connection.getResponseCode();
                } catch (Exception e) {
                    // a lost tracking ping is not retried
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
