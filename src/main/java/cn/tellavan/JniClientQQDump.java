/*
 * Loads a native library when the class is first initialized and exposes one native method that
 * returns a String built from two strings and a Context.
 */
package cn.tellavan;

import android.content.Context;

public class JniClientQQDump {
    public static int version = 1;

    static {
        try {
            System.loadLibrary("QQMMANDKSignature");
        } catch (Throwable unused) {
        }
    }

    public static native String MDString(String str, Context context, String str2);
}
