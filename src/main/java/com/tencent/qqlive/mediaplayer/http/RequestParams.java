package com.tencent.qqlive.mediaplayer.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query or form parameters of one request, kept in the order they were put.
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestParams() {
    }

    /**
     * Starts with a copy of source (which may be null).
     */
    public RequestParams(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Stores value as text; a null key or value is ignored, a repeated key replaces the old value.
     */
    public void put(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public String get(String key) {
        return params.get(key);
    }

    public void remove(String key) {
        params.remove(key);
    }

    /**
     * The parameters URL-encoded in UTF-8 as key=value pairs joined with '&'.
     */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
