package com.tencent.qqlive.mediaplayer.sysinfo;

import android.os.Environment;

/**
 * State of the external storage.
 */
public class StorageState {

    /**
     * True when the external storage is mounted read-write.
     */
    public static boolean isExternalReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
