/*
 * Loads configuration from a URL once when run, through ConfigLoader, using the context and
 * address it was built with. Any Exception is caught and discarded, so a failed load leaves no
 * trace and does not reach the thread running the task.
 */
package com.tencent.tads.mma.api;

import android.content.Context;

import com.tencent.tads.mma.config.ConfigLoader;

class CountlyConfigTask implements Runnable {
    final Countly countly;
    private final Context context;
    private final String configUrl;

    CountlyConfigTask(Countly countly, Context context, String configUrl) {
        this.countly = countly;
        this.context = context;
        this.configUrl = configUrl;
    }

    @Override
    public void run() {
        try {
            ConfigLoader.loadConfig(this.context, this.configUrl);
        } catch (Exception e) {
        }
    }
}
