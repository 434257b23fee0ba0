// Stand-in for the crash report SDK (com.tencent.feedback.eup.CrashReport): nothing is uploaded;
// a caught exception handed to it is written to the log.
package com.tencent.feedback.eup;

import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    /**
     * Records an exception the app caught itself, with a short message and optional extra data.
     */
    public static boolean handleCatchException(Thread thread, Throwable exception, String extraMsg, byte[] extraData) {
        if (exception == null) {
            return false;
        }
        Log.w(TAG, (extraMsg != null ? extraMsg : "") + " on " + (thread != null ? thread.getName() : "?"), exception);
        return true;
    }
}
