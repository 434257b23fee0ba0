/*
 * Sends one blocking HTTP request for reporting and returns true only for a 2xx status; any
 * IOException yields false.
 */
package com.tencent.tads.utility;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * 发送上报请求，返回是否成功（HTTP 2xx）。
 */
public class HttpSender {
    private static final int TIMEOUT = 15 * 1000;

    /**
     * GET with no body and no compression.
     */
    public static boolean sendGet(String url) {
        return send(url, "GET", null, false);
    }

    /**
     * @param compressed 请求体用gzip压缩
     */
    public static boolean send(String url, String method, String body, boolean compressed) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            // A body is sent only with POST; for GET it is ignored.
            if (body != null && "POST".equals(method)) {
                byte[] data = body.getBytes("UTF-8");
                if (compressed) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Compresses the UTF-8 bytes in memory; gzip.close() must run before
                    // toByteArray so that the gzip trailer is written.
                    GZIPOutputStream gzip = new GZIPOutputStream(bos);
                    gzip.write(data);
                    gzip.close();
                    data = bos.toByteArray();
                    conn.setRequestProperty("Content-Encoding", "gzip");
                }
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(data);
                os.close();
            }
            int code = conn.getResponseCode();
            // Example: 204 returns true, while 302 or 404 returns false.
            return code >= 200 && code < 300;
        } catch (IOException e) {
            return false;
        } finally {
            // Disconnect runs on every path, failures included.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
