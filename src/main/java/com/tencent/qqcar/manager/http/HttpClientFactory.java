package com.tencent.qqcar.manager.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The shared HTTP clients of the old network stack. They take the system proxy settings
 * (http.proxyHost / http.proxyPort) and time out after 20 s.
 */
public class HttpClientFactory {

    private static final int TIMEOUT = 20 * 1000;

    private static HttpClient httpClient;
    private static HttpClient noRedirectHttpClient;

    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = newBuilder().build();
        }
        return httpClient;
    }

    /** A client that hands 301/302 answers back instead of following them. */
    public static synchronized HttpClient getNoRedirectHttpClient() {
        if (noRedirectHttpClient == null) {
            noRedirectHttpClient = newBuilder().disableRedirectHandling().build();
        }
        return noRedirectHttpClient;
    }

    private static HttpClientBuilder newBuilder() {
        PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
        manager.setMaxTotal(10);
        manager.setDefaultMaxPerRoute(5);
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT)
                .setSocketTimeout(TIMEOUT)
                .setConnectionRequestTimeout(TIMEOUT)
                .build();
        return HttpClientBuilder.create()
                .useSystemProperties()
                .setConnectionManager(manager)
                .setDefaultRequestConfig(config);
    }
}
