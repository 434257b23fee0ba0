/*
 * Small device and network helpers: null-safe collection, file and string checks, a network check
 * that needs a context, and a GET that opens a response stream.
 */
package com.tencent.tads.utility;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ads.utility.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

/**
 * 设备与网络的小工具；context在广告SDK初始化（TadManager.start）时设置。
 */
public class DeviceUtils {
    /**
     * 15 seconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15 * 1000;

    public static Context context;

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isNetworkAvailable() {
        // Neither context is set yet, so it reports no network instead of querying.
        if (context == null && Utils.CONTEXT == null) {
            return false;
        }
        return SystemUtil.isNetworkAvailable();
    }

    public static boolean isStrEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * 打开url的响应内容，失败时返回null。
     */
    public static InputStream openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            // Any status other than 200, such as 204 or 404, yields null and closes the
            // connection.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            // The caller owns this stream and must close it; ImageLoader does so in a finally
            // block.
            return conn.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }
}
