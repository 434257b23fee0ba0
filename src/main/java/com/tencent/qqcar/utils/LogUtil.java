/*
 * Routes logging and exception handling for the app. Plain messages go to Android's Log only while
 * the static debug flag is set, with "QQCar" as the default tag. Throwables are printed locally in
 * debug mode. Otherwise, when report is true, reportCrash forwards them to the crash reporter,
 * unless DeviceUtils says the build is debuggable. The many short methods at the end are aliases
 * that delegate to handleThrowable or logDebug.
 */
package com.tencent.qqcar.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 角色: 控制台工具类
 */
public class LogUtil {

    /**
     * A shared switch for every method here: true enables console output and suppresses crash
     * reports, and false does the opposite.
     */
    public static boolean debug;

    /**
     * log.D
     */
    public static void logDebug(String msg) {
        if (debug) {
            // Null or empty messages are dropped silently.
            if (!TextUtils.isEmpty(msg))
                Log.d("QQCar", msg);
        }
    }

    /**
     * log.D
     */
    public static void logDebug(String tag, String msg) {
        if (debug) {
            if (!TextUtils.isEmpty(msg))
                Log.d(tag, msg);
        }
    }

    /**
     * log.I
     */
    public static void logInfo(String msg) {
        if (debug) {
            if (!TextUtils.isEmpty(msg))
                Log.i("QQCar", msg);
        }
    }

    /**
     * log.I
     */
    public static void logInfo(String tag, String msg) {
        if (debug) {
            if (!TextUtils.isEmpty(msg))
                Log.i(tag, msg);
        }
    }

    /**
     * log.W
     */
    public static void logWarn(String tag, String msg) {
        if (debug) {
            if (!TextUtils.isEmpty(msg))
                Log.w(tag, msg);
        }
    }

    /**
     * log.E
     */
    public static void logError(String msg) {
        if (debug) {
            if (!TextUtils.isEmpty(msg))
                Log.e("QQCar", msg);
        }
    }

    /**
     * log.E
     */
    public static void logError(String tag, String msg) {
        if (debug) {
            if (!TextUtils.isEmpty(msg))
                Log.e(tag, msg);
        }
    }

    /**
     * 捕捉异常log+上报
     */
    public static void handleThrowable(Throwable throwable) {
        handleThrowable(throwable, true, "Throwable");
    }

    /**
     * 捕捉异常log+上报
     *
     * @param throwable
     * @param report    是否上报
     * @param reportKey 上报的key
     */
    public static void handleThrowable(Throwable throwable, boolean report, String reportKey) {
        // In debug mode nothing is reported, even when report is true; with debug off and report
        // false, the throwable is dropped.
        if (debug && throwable != null) {
            Log.e("QQCar", "", throwable);
        } else if (throwable != null && report) {
            reportCrash(throwable, reportKey);
        }
    }

    /**
     * 捕捉异常log+上报
     */
    public static void handleError(Error error, boolean report, String reportKey) {
        // Same split as handleThrowable, but it prints with printStackTrace instead of Log.e.
        if (debug) {
            if (error != null) {
                error.printStackTrace();
            }
        } else {
            if (error != null && report) {
                reportCrash(error, reportKey);
            }
        }
    }

    /**
     * 捕捉异常log+上报
     */
    public static void handleException(Exception exception) {
        handleException(exception, true, "Exception");
    }

    /**
     * 捕捉异常log+上报
     *
     * @param exception
     * @param report    是否上报
     * @param reportKey 上报的key
     */
    public static void handleException(Exception exception, boolean report, String reportKey) {
        // An Exception argument selects this overload over handleException(Throwable), so it
        // prints with printStackTrace. The Throwable overloads go through handleThrowable and
        // Log.e.
        if (debug) {
            if (exception != null) {
                exception.printStackTrace();
            }
        } else {
            if (exception != null && report) {
                reportCrash(exception, reportKey);
            }
        }
    }

    /**
     * 捕捉OutOfMemoryError错误
     */
    public static void handleOutOfMemory(OutOfMemoryError error) {
        handleError(error, true, "OutOfMemoryError");
    }

    private static void reportCrash(Throwable tx, String reportKey) {
        // A second gate: even with debug off, nothing is reported from a debuggable build.
        if (!DeviceUtils.isDebuggable()) {
            try {
                // Wraps the throwable so that reports arrive under the common message
                // "CatchedException" with the original as the cause; a new, unstarted Thread is
                // passed as the thread argument.
                RuntimeException throwable = new RuntimeException("CatchedException", tx);
                com.tencent.feedback.eup.CrashReport.handleCatchException(new Thread(), throwable, reportKey, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void log(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void e(Throwable throwable) {
        handleThrowable(throwable);
    }

    /**
     * Logs msg as an error, then handles the throwable.
     */
    public static void e(String msg, Throwable throwable) {
        // The message is logged only in debug mode, while the throwable may still be reported
        // under the key "Throwable".
        logError(msg);
        handleThrowable(throwable);
    }

    public static void logException(Throwable throwable) {
        handleThrowable(throwable);
    }

    public static void logException(Throwable throwable, boolean report, String reportKey) {
        handleThrowable(throwable, report, reportKey);
    }

    public static void printError(Throwable throwable) {
        handleThrowable(throwable);
    }

    public static void printStackTrace(Throwable throwable) {
        handleThrowable(throwable);
    }

    public static void reportException(Throwable throwable) {
        handleThrowable(throwable);
    }

    public static void reportException(Throwable throwable, boolean report, String reportKey) {
        handleThrowable(throwable, report, reportKey);
    }

    public static void handleException(Throwable throwable, boolean report, String reportKey) {
        handleThrowable(throwable, report, reportKey);
    }

    public static void logError(Throwable throwable) {
        handleThrowable(throwable);
    }

    public static void handleException(Throwable throwable) {
        handleThrowable(throwable);
    }
}
