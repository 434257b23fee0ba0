package com.tencent.qqcar.config;

/**
 * Whether the app went to the background and has not yet been reported back in the foreground.
 * An activity's onStop raises the flag when the app leaves the screen; the next onStart reports
 * the return and clears it.
 */
public class AppForegroundState {

    private static volatile boolean foreground;

    public static boolean isForeground() {
        return foreground;
    }

    public static void setForeground(boolean foreground) {
        AppForegroundState.foreground = foreground;
    }
}
