package com.tencent.qqcar.utils;

import android.os.Environment;

import com.tencent.qqcar.system.CarApplication;

/**
 * Facts about the environment the app runs in.
 */
public class EnvUtils {

    /**
     * The application object exists, so its context can be used.
     */
    public static boolean isValid() {
        return CarApplication.getInstance() != null;
    }

    /**
     * The application is up and its context is ready for the first screen.
     */
    public static boolean isEnvReady() {
        return isValid() && CarApplication.getInstance().getApplicationContext() != null;
    }

    /**
     * A release build: not debuggable.
     */
    public static boolean isProductionEnv() {
        return !DeviceUtils.isDebuggable();
    }

    /**
     * From KitKat on the app's own folder under Android/data needs no storage permission, so the
     * cache goes there; before that it goes to a folder of its own on the card.
     */
    public static boolean isUseAndroidDataDir() {
        return Version.hasKitKat() && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
