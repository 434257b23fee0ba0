// Stand-in for the Tencent LBS search SDK. It asks the place search web service itself (GET
// /ws/place/v1/search with the key from the manifest meta-data "TencentMapSDK") on its own
// thread, reads the JSON answer with gson and hands it to the listener on the main thread.
package com.tencent.lbssearch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Only place search is offered here, unlike the Tencent LBS search SDK, whose TencentSearch also
 * has calls such as geo2address, address2geo and suggestion.
 */
public class TencentSearch {
    private static final String SEARCH_URL = "http://lbs-search.example/ws/place/v1/search";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
        this.context = context;
    }

    public void search(final SearchParam param, final HttpResponseListener listener) {
        if (param == null || !param.checkParams()) {
            if (listener != null) {
                listener.onFailure(0, "bad search arguments", null);
            }
            return;
        }
        final String address = SEARCH_URL + "?" + param.toQuery() + "&output=json&key=" + Uri.encode(key());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    final String body = read(in);
                    final int status = code;
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(listener, status, body, null);
                        return;
                    }
                    final SearchResultObject result = new Gson().fromJson(body, SearchResultObject.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null) {
                                return;
                            }
                            if (result != null && result.isStatusOk()) {
                                listener.onSuccess(status, result);
                            } else {
                                listener.onFailure(status, result == null ? body : result.message, null);
                            }
                        }
                    });
                } catch (Exception e) {
                    fail(listener, code, e.getMessage(), e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "TencentSearch").start();
    }

    private void fail(final HttpResponseListener listener, final int code, final String text, final Throwable t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailure(code, text, t);
                }
            }
        });
    }

    private String key() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("TencentMapSDK") != null) {
                return info.metaData.getString("TencentMapSDK");
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
