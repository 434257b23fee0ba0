package com.tencent.qqlive.mediaplayer.sysinfo;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs UI work on the main thread (post, postDelayed) and background work, such as network
 * requests and reports, on a shared pool (executor).
 */
public class MainThreadPoster {

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private static Handler mainHandler;

    public static Looper getLooper() {
        return Looper.getMainLooper();
    }

    private static synchronized Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Runs r on the main thread: at once when already there, else as soon as the main looper
     * takes it.
     */
    public static void post(Runnable r) {
        if (r == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            getHandler().post(r);
        }
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        if (r == null) {
            return;
        }
        getHandler().postDelayed(r, delayMillis);
    }
}
