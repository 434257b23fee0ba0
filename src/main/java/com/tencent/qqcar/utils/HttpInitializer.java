/*
 * Builds an OkHttp client with a 20-second connect timeout and other settings left at their
 * defaults, then installs it in the HttpManager singleton so requests sent through HttpManager use
 * it.
 */
package com.tencent.qqcar.utils;

import android.app.Application;

import com.tencent.qqcar.http.HttpManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpInitializer {

    public static void initHttpClient(Application context) {
        final OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)//连接超时设置
                .build();
        HttpManager.getInstance().setClient(client);
    }
}
