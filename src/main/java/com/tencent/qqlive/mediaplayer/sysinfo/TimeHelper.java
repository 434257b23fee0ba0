package com.tencent.qqlive.mediaplayer.sysinfo;

import android.os.SystemClock;

/**
 * A stopwatch on the elapsed-realtime clock.
 */
public class TimeHelper {

    private long startTime = SystemClock.elapsedRealtime();

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Milliseconds since the last start (or since construction).
     */
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
