/*
 * Gates all Android logging for the ad code behind one flag and prefixes every tag with
 * "TENCENT_AD_". At class load the flag comes from a file check: if tad/log.log exists on external
 * storage, its first line is trimmed, lowercased, hashed with Utils.toMd5 and compared with a
 * fixed digest. setDebug can turn logging on at runtime, but cannot turn it off while that check
 * passed.
 */
package com.tencent.ads.utility;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class SLog {
    /**
     * Switch read by every log method; starts equal to LOG_GATE.
     */
    private static boolean enableLog;
    private static final String AD_TAG = "TENCENT_AD_";
    /**
     * Set once at class load from the file check and ORed in by setDebug.
     */
    private static final boolean LOG_GATE;
    static {
        boolean mIsLogOpen = false;
        BufferedReader br = null;
        try {
            // Any error here, including missing storage or an empty file where readLine returns
            // null, is swallowed and leaves logging off.
            String path = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append(java.io.File.separator).append("tad").toString();
            File file=new File(path,"log.log");
            if (file.exists()&&file.isFile()) {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line= br.readLine().trim().toLowerCase();
                mIsLogOpen = "1CF4A52D4518F6E94E307C9EAEA6EF9C".equalsIgnoreCase(Utils.toMd5(line));
                // Logs the line's hash without checking the flag.
                Log.d(AD_TAG,"md5"+Utils.toMd5(line));
            }
        } catch (Throwable e) {
        }finally{
            if(br!=null){
                try {
                    br.close();
                } catch (Throwable e2) {
                }
            }
        }
        Log.d(AD_TAG,"isOpen:"+mIsLogOpen);
        LOG_GATE=mIsLogOpen;
        enableLog=LOG_GATE;
    }

    public static void d(String msg) {
        if (enableLog) {
            Log.d(AD_TAG, String.valueOf(msg));
        }
    }

    /**
     * The tag becomes AD_TAG plus the given tag, e.g. "ImageCache" gives "TENCENT_AD_ImageCache";
     * String.valueOf turns a null msg into "null" instead of throwing.
     */
    public static void d(String tag, String msg) {
        if (enableLog) {
            Log.d(new StringBuilder(AD_TAG).append(tag).toString(), String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (enableLog) {
            Log.e(AD_TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enableLog) {
            Log.e(new StringBuilder(AD_TAG).append(tag).toString(), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enableLog) {
            Log.e(new StringBuilder(AD_TAG).append(tag).toString(), String.valueOf(msg), tr);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (enableLog) {
            Log.e(AD_TAG, String.valueOf(msg), tr);
        }
    }

    public static void i(String msg) {
        if (enableLog) {
            Log.i(AD_TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enableLog) {
            Log.i(new StringBuilder(AD_TAG).append(tag).toString(), String.valueOf(msg));
        }
    }

    public static boolean isDebug() {
        return enableLog;
    }

    public static void setDebug(boolean debug) {
        // Non-short-circuit OR with LOG_GATE, so setDebug(false) leaves logging on when the file
        // check passed.
        enableLog=debug|LOG_GATE;
    }

    public static void v(String msg) {
        if (enableLog) {
            Log.v(AD_TAG, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (enableLog) {
            Log.v(new StringBuilder(AD_TAG).append(tag).toString(), String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (enableLog) {
            Log.w(AD_TAG, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enableLog) {
            Log.w(new StringBuilder(AD_TAG).append(tag).toString(), String.valueOf(msg));
        }
    }
}
