/*
 * Reports storage sizes in whole megabytes from StatFs for the system root, the data partition and
 * external storage. One process-wide instance is made lazily by getInstance. External figures are
 * 0 unless StorageState reports the storage mounted read-write, and any StatFs failure also gives
 * 0.
 */
package com.tencent.qqlive.mediaplayer.sysinfo;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Total and free space, in MB, of the root, internal data and external storage.
 */
public class DiskInfo {

    private static DiskInfo instance;

    private final Context context;

    private DiskInfo(Context context) {
        this.context = context;
    }

    public static synchronized DiskInfo getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is kept; later contexts are ignored, and a null first
            // context stays null.
            instance = new DiskInfo(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public long getRootTotal() {
        return total(Environment.getRootDirectory());
    }

    public long getRootAvailable() {
        return available(Environment.getRootDirectory());
    }

    public long getInternalTotal() {
        return total(Environment.getDataDirectory());
    }

    public long getInternalAvailable() {
        return available(Environment.getDataDirectory());
    }

    public long getExternalTotal() {
        return StorageState.isExternalReady() ? total(Environment.getExternalStorageDirectory()) : 0L;
    }

    public long getExternalAvailable() {
        return StorageState.isExternalReady() ? available(Environment.getExternalStorageDirectory())
                : 0L;
    }

    private static long total(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            // Block count times block size in bytes, integer-divided by 1024*1024: 1,000,000
            // blocks of 4096 bytes gives 3906 MB.
            return stat.getBlockCountLong() * stat.getBlockSizeLong() / (1024 * 1024);
        } catch (Exception e) {
            return 0L;
        }
    }

    private static long available(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
        } catch (Exception e) {
            return 0L;
        }
    }
}
