package com.tencent.qqlive.mediaplayer.sysinfo;

import android.content.Context;

import java.io.File;

/**
 * Files of the SDK: downloads go under the app's external files directory (or its internal one
 * when no external storage is ready), cached data under its cache directory.
 */
public class StorageFileHelper {

    /**
     * The directory dirName for downloads, created when missing; null without a context.
     */
    public static File getDirectory(Context context, String dirName) {
        if (context == null) {
            return null;
        }
        File base = null;
        if (StorageState.isExternalReady()) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.log("StorageFileHelper.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "mkdirs failed: " + dir);
        }
        return dir;
    }

    /**
     * The file fileName in the download directory dirName; null without a context.
     */
    public static File getFile(Context context, String dirName, String fileName) {
        File dir = getDirectory(context, dirName);
        return dir == null ? null : new File(dir, fileName);
    }

    /**
     * The file fileName in the cache directory dirName, created when missing; null without a
     * context.
     */
    public static File getCacheFile(Context context, String dirName, String fileName) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.log("StorageFileHelper.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "mkdirs failed: " + dir);
        }
        return new File(dir, fileName);
    }
}
