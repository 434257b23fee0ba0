/*
 * Keeps a cached battery percentage for the process. init registers a receiver for the sticky
 * battery-changed broadcast on the application context, and the intent returned at registration
 * seeds the level at once; later broadcasts refresh it through update. unregister removes the
 * receiver so that init can register again. The level and receiver are static; init, unregister
 * and isInitialized are synchronized, while getLevel reads without a lock.
 */
package com.tencent.qqlive.mediaplayer.sysinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.tencent.qqlive.mediaplayer.config.AppConfig;

/**
 * The battery level, kept current by a receiver for ACTION_BATTERY_CHANGED that init registers
 * with the SDK's application context.
 */
public class BatteryInfo {

    private static int level = -1;
    private static BroadcastReceiver receiver;

    private static class LevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    }

    private static void update(Intent intent) {
        if (intent == null) {
            return;
        }
        int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (raw >= 0 && scale > 0) {
            // Scaled to percent: raw 50 with scale 200 gives 50. A missing or negative raw level,
            // or a scale of zero, keeps the last level.
            level = raw * 100 / scale;
        }
    }

    public static synchronized boolean isInitialized() {
        return receiver != null;
    }

    /**
     * Registers the receiver; without an application context (initSdk not run) it does nothing.
     */
    public static synchronized void init() {
        Context context = AppConfig.getContext();
        if (receiver != null || context == null) {
            return;
        }
        receiver = new LevelReceiver();
        try {
            // For a sticky broadcast, registerReceiver returns its current intent or null, and
            // update ignores null.
            update(context.registerReceiver(receiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        } catch (Exception e) {
            Logger.logException(e);
            // Clearing the field on failure lets a later init try again.
            receiver = null;
        }
    }

    public static synchronized void unregister() {
        Context context = AppConfig.getContext();
        if (receiver == null || context == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Cleared even when unregistering throws, so init can register anew.
        receiver = null;
    }

    /**
     * Battery level in percent, -1 while unknown.
     */
    public static int getLevel() {
        return level;
    }
}
