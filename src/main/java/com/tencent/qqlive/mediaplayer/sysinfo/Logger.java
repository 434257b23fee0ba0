/*
 * Central SDK log that writes through android.util.Log. Every variant (print, printTag, write, and
 * log with arguments) ends in log. With format arguments, the call passes through logFormat, which
 * formats the text and calls log again with none. The level picks the logcat method, and the debug
 * flag suppresses everything but errors. Exception logging always goes to Log.e with the stack
 * trace, whatever the flag.
 */
package com.tencent.qqlive.mediaplayer.sysinfo;

import android.util.Log;

/**
 * The SDK's log: every line names the source file and a level (10 error, 20 warning, 30 info,
 * 40 debug, 50 verbose) and goes to logcat under its tag while debug output is on.
 */
public class Logger {

    public static final int LEVEL_ERROR = 10;
    public static final int LEVEL_WARN = 20;
    public static final int LEVEL_INFO = 30;
    public static final int LEVEL_DEBUG = 40;
    public static final int LEVEL_VERBOSE = 50;

    private static final String DEFAULT_TAG = "MediaPlayerMgr";

    /**
     * Volatile, so a change made on one thread is seen by logging on other threads; it starts on.
     */
    private static volatile boolean debugEnable = true;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }

    /**
     * Writes msg at the given level; errors are written even with debug output off.
     */
    public static void log(String fileName, int line, int level, String tag, String msg,
            Object... args) {
        // logFormat calls back with a null array, which fails this test, so the recursion stops
        // after one step.
        if (args != null && args.length > 0) {
            logFormat(fileName, line, level, tag, msg, args);
            return;
        }
        // Levels at or below 10 always pass. With debug off, 20 to 50 and any other value above 10
        // are dropped.
        if (!debugEnable && level > LEVEL_ERROR) {
            return;
        }
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        // With a file name, the text reads "[Name.java] msg"; a null msg shows as "null" either
        // way.
        String text = (fileName == null || fileName.length() == 0) ? String.valueOf(msg)
                : "[" + fileName + "] " + msg;
        switch (level) {
            case LEVEL_ERROR:
                Log.e(tag, text);
                break;
            case LEVEL_WARN:
                Log.w(tag, text);
                break;
            case LEVEL_INFO:
                Log.i(tag, text);
                break;
            case LEVEL_DEBUG:
                Log.d(tag, text);
                break;
            // Verbose and any unlisted level, such as 0 or 99, go to Log.v.
            default:
                Log.v(tag, text);
                break;
        }
    }

    public static void log(String tag, Throwable throwable) {
        logException(tag, throwable);
    }

    public static void log(Throwable throwable) {
        logException(DEFAULT_TAG, throwable);
    }

    /**
     * Formats msg with args (String.format); a format that does not fit its arguments is written
     * as it is.
     */
    public static void logFormat(String fileName, int line, int level, String tag, String msg,
            Object... args) {
        String text = msg;
        if (args != null && args.length > 0) {
            try {
                // A format mismatch, for example "%d" with a String argument, throws, and the raw
                // msg is written instead.
                text = String.format(msg, args);
            } catch (Exception e) {
                text = msg;
            }
        }
        // The cast passes a null array rather than an array holding null, so log takes its plain
        // path.
        log(fileName, line, level, tag, text, (Object[]) null);
    }

    public static void print(String fileName, int line, int level, String tag, String msg,
            Object... args) {
        log(fileName, line, level, tag, msg, args);
    }

    public static void printTag(String fileName, int line, int level, String tag, String msg,
            Object... args) {
        log(fileName, line, level, tag, msg, args);
    }

    public static void write(String fileName, int line, int level, String tag, String msg,
            Object... args) {
        log(fileName, line, level, tag, msg, args);
    }

    public static void logException(Throwable throwable) {
        logException(DEFAULT_TAG, throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // Not subject to the debug flag; a null tag falls back to the default tag.
        Log.e(tag == null ? DEFAULT_TAG : tag, throwable.toString(), throwable);
    }

    public static void printException(Throwable throwable) {
        logException(DEFAULT_TAG, throwable);
    }

    public static void printException(String tag, Throwable throwable) {
        logException(tag, throwable);
    }

    public static void e(String tag, Throwable throwable) {
        logException(tag, throwable);
    }
}
