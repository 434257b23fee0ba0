/*
 * Reports whether the running platform reaches a given API level by comparing
 * Build.VERSION.SDK_INT with the matching version code.
 */
package com.tencent.qqcar.utils;

import android.os.Build;

/**
 * Checks of the running platform version.
 */
public class Version {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
