// Stand-in for the crash report (feedback) SDK. There is no report server: reports are written
// to the app's log (when logging is on) and counted against the strategy's limit of stored
// reports; the listeners are asked around each report as by the real SDK.
package com.tencent.feedback.eup;

import android.content.Context;
import android.util.Log;

import com.tencent.feedback.upload.UploadHandleListener;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReport {
    private static final String TAG = "CrashReport";

    private static boolean crashReportAble = true;
    private static boolean logAble;
    private static String userId = "";
    private static CrashHandleListener crashListener;
    private static UploadHandleListener uploadListener;
    private static CrashStrategyBean strategy = new CrashStrategyBean();
    private static int storedReports;

    public static void setCrashReportAble(boolean able) {
        crashReportAble = able;
    }

    /**
     * logAllTime is ignored in this stub.
     */
    public static void setLogAble(boolean able, boolean logAllTime) {
        logAble = able;
    }

    public static void setUserId(Context context, String id) {
        userId = id == null ? "" : id;
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * Only stores the listeners and the strategy. No handler for uncaught Java or native crashes
     * is installed, so, unlike the SDK, reports come only from handleCatchException, and the
     * upload listener is never called.
     */
    public static void initCrashReport(Context context, CrashHandleListener crashHandleListener,
                                       UploadHandleListener uploadHandleListener,
                                       boolean isUploadProcess, CrashStrategyBean crashStrategy) {
        crashListener = crashHandleListener;
        uploadListener = uploadHandleListener;
        if (crashStrategy != null) {
            strategy = crashStrategy;
        }
    }

    /**
     * Reports an exception that the app caught itself. Returns whether it was kept.
     */
    public static synchronized boolean handleCatchException(Thread thread, Throwable throwable,
                                                            String extraMessage, byte[] extraData) {
        if (!crashReportAble || throwable == null) {
            return false;
        }
        if (storedReports >= strategy.getMaxStoredNum()) {
            return false;
        }
        CrashHandleListener listener = crashListener;
        long now = System.currentTimeMillis();
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        String type = throwable.getClass().getName();
        if (listener != null) {
            listener.onCrashHandleStart(false);
            if (!listener.onCrashSaving(false, type, "", stack.toString(), 0, now,
                    throwable.getMessage(), userId, "", String.valueOf(now))) {
                listener.onCrashHandleEnd(false);
                return false;
            }
        }
        storedReports++;
        if (logAble) {
            Log.w(TAG, "caught exception on " + (thread == null ? "?" : thread.getName())
                    + " user " + userId + (extraMessage == null ? "" : " key " + extraMessage), throwable);
        }
        if (listener != null) {
            listener.onCrashHandleEnd(false);
        }
        return true;
    }
}
