/*
 * HTTP helpers for ad requests, downloads and reports. Stream fetches go to DeviceUtils and pings
 * go to HttpSender, while getHttpJson posts JSON and reads the reply as text. Every call blocks
 * the calling thread.
 */
package com.tencent.tads.utility;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.ads.utility.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告请求、素材下载和上报用的HTTP工具。
 */
public class TadHttpUtils {
    private static final int TIMEOUT = 15 * 1000;

    /**
     * GET url，返回响应内容的流；失败时返回null。
     */
    public static InputStream fetchUrl(String url) {
        return DeviceUtils.openUrl(url);
    }

    public static Bitmap fromFileToBitmap(String path) {
        return Utils.fromFileToBitmap(path);
    }

    /**
     * 把json POST到url，返回响应的文本；失败时返回null。
     *
     * @param timeout 超时（毫秒），不大于0时用默认值
     */
    public static String getHttpJson(String url, String json, int timeout) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Example: a timeout of 0 or -1 falls back to 15000 ms; 3000 stays 3000.
            int t = timeout > 0 ? timeout : TIMEOUT;
            conn.setConnectTimeout(t);
            conn.setReadTimeout(t);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            // A null json still sends an empty body.
            os.write((json == null ? "" : json).getBytes("UTF-8"));
            os.close();
            // Any status other than 200, including other 2xx codes, gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The whole body is read before finally disconnects.
            return Utils.inputStream2String(conn.getInputStream());
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns HttpSender's 2xx result.
     */
    public static boolean ping(String url) {
        return HttpSender.sendGet(url);
    }

    /**
     * @param method "GET"或"POST"，POST时带上body
     */
    public static boolean ping(String url, String method, String body) {
        // A null or empty method becomes GET; HttpSender sends the body only for POST.
        return HttpSender.send(url, TextUtils.isEmpty(method) ? "GET" : method, body, false);
    }
}
