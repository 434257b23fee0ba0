package com.tencent.qqlive.mediaplayer.sysinfo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.http.ResponseHandler;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Small HTTP client of the SDK: requests run on MainThreadPoster.executor and their outcome goes
 * to a ResponseHandler on that thread. Also URL and response text helpers.
 */
public class NetworkHelper {

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    /**
     * GET url with params as the query and the given extra request headers.
     */
    public static void get(Context context, final String url, final Header[] headers,
            final RequestParams params, final String contentType, final ResponseHandler handler) {
        MainThreadPoster.executor.execute(new Runnable() {
            @Override
            public void run() {
                execute("GET", appendQuery(url, params), headers, null, contentType, handler);
            }
        });
    }

    /**
     * GET url with params as the query.
     */
    public static void sendRequest(String url, RequestParams params, ResponseHandler handler) {
        get(null, url, null, params, null, handler);
    }

    /**
     * POST params as a form body to url.
     */
    public static void post(String url, RequestParams params, ResponseHandler handler) {
        post(url, null, params, handler);
    }

    /**
     * POST params as a form body to url with the given extra request headers.
     */
    public static void post(final String url, final Header[] headers, final RequestParams params,
            final ResponseHandler handler) {
        MainThreadPoster.executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = params == null ? "" : params.getParamString();
                execute("POST", url, headers, body, "application/x-www-form-urlencoded", handler);
            }
        });
    }

    private static String appendQuery(String url, RequestParams params) {
        if (params == null) {
            return url;
        }
        String query = params.getParamString();
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static void execute(String method, String url, Header[] headers, String body,
            String contentType, ResponseHandler handler) {
        HttpURLConnection conn = null;
        int status = 0;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            if (headers != null) {
                for (Header header : headers) {
                    conn.setRequestProperty(header.getName(), header.getValue());
                }
            }
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            status = conn.getResponseCode();
            Header[] responseHeaders = toHeaders(conn.getHeaderFields());
            if (status >= 200 && status < 300) {
                byte[] data = readAll(conn.getInputStream());
                if (handler != null) {
                    handler.sendSuccess(status, responseHeaders, data);
                }
            } else {
                InputStream err = conn.getErrorStream();
                byte[] data = err == null ? null : readAll(err);
                if (handler != null) {
                    handler.sendFailure(status, responseHeaders, data,
                            new IOException("http status " + status));
                }
            }
        } catch (Exception e) {
            Logger.log("NetworkHelper.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                    "request failed: " + url + ", " + e.toString());
            if (handler != null) {
                handler.sendFailure(status, null, null, e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static Header[] toHeaders(Map<String, List<String>> fields) {
        List<Header> list = new ArrayList<Header>();
        if (fields != null) {
            for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    list.add(new BasicHeader(entry.getKey(), value));
                }
            }
        }
        return list.toArray(new Header[list.size()]);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * The JSON inside a JSONP-style answer such as "QZOutputJson={...};": the text from the first
     * '{' to the last '}'. Text without braces is returned as it is.
     */
    public static String extractJson(String response) {
        if (response == null) {
            return null;
        }
        int start = response.indexOf('{');
        int end = response.lastIndexOf('}');
        if (start < 0 || end < start) {
            return response;
        }
        return response.substring(start, end + 1);
    }

    /**
     * URL-decodes the text (UTF-8) and strips a JSONP wrapper around it.
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        String decoded = text;
        try {
            decoded = URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            decoded = text;
        } catch (IllegalArgumentException e) {
            decoded = text;
        }
        return extractJson(decoded);
    }

    /**
     * The value of the query parameter key in url, or "" when it is missing.
     */
    public static String getUrlParam(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            String value = Uri.parse(url).getQueryParameter(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The host of url, or "" when it has none.
     */
    public static String getIpFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String host = new URL(url).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The address the host of url resolves to, or "" when it does not resolve. Blocks on DNS, so
     * callers run it off the main thread.
     */
    public static String resolveHostIp(String url) {
        String host = getIpFromUrl(url);
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True for a file path or file:// URL that names an existing file.
     */
    public static boolean isLocalFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url;
        if (url.startsWith("file://")) {
            path = url.substring("file://".length());
        } else if (url.contains("://")) {
            return false;
        }
        return new File(path).exists();
    }
}
