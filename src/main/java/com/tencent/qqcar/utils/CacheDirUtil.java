/*
 * Resolves and caches one absolute directory path, ending in a separator, under which the app
 * keeps its files. getCachePath computes it on first use and whenever the cached value is empty.
 * It prefers a directory on mounted external storage and falls back to the app's internal files
 * directory. The static cachePath is shared by every caller, and canWriteCachePath clears it to
 * force one fresh resolution when the cached directory is not writable.
 */
package com.tencent.qqcar.utils;

import android.content.Context;
import android.os.Environment;

import com.tencent.qqcar.system.CarApplication;

import java.io.File;

/**
 * 系统缓存工具类,产生最终软件缓存根目录
 *
 */
public class CacheDirUtil {

    /**
     * 系统缓存绝对地址
     */
    private static String cachePath = null;

    public static String getCachePath() {

        // An empty string also counts as unresolved, so a failed resolution, which stores "", is
        // retried on the next call.
        if (StringUtils.isEmpty(cachePath)) {
            cachePath = resolveCachePath();
        }

        return cachePath;
    }

    private static String resolveCachePath() {
        // Both flags are true, so external storage is tried first and the result gets a trailing
        // separator.
        initCachePath(CarApplication.getInstance(), true, true);
        return cachePath;
    }

    private static String appendSeparator(String path) {
        // Adds a separator only when the last character differs: "/data/files" becomes
        // "/data/files/", while "" and "/data/files/" come back unchanged.
        if (!StringUtils.isEmpty(path) && !path.substring(path.length() - 1).equals(File.separator)) {
            return path + File.separator;
        }
        return path;
    }

    private static void initCachePath(Context context, boolean useExternalStorage, boolean createIfAbsent) {
        File file = null;

        if (useExternalStorage && isExternalStorageMounted()) {
            file = createStorageDir(context);
        }

        // Reached when external storage is not mounted or its directory could not be created.
        if (file == null) {
            file = getInternalFilesDir(context);
        }

        // 创建文件失败
        cachePath = null == file ? "" : file.getAbsolutePath();
        // With this flag set, the stored path gains a trailing separator, so callers can append
        // file names directly.
        if (createIfAbsent) {
            cachePath = appendSeparator(cachePath);
        }
    }

    public static boolean isExternalStorageMounted() {
        try {
            String state = Environment.getExternalStorageState();
            if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        }
    }

    public static boolean canWriteCachePath() {
        // Returns false whenever external storage is not mounted, even if the internal fallback
        // would be writable.
        if (isExternalStorageMounted()) {
            File fileCache = new File(getCachePath());
            if (fileCache.canWrite()) {
                return true;
            }

            // Clearing the cache makes getCachePath resolve again, which picks up a directory
            // recreated or changed since the first resolution; the second check is the last
            // chance.
            cachePath = null;
            fileCache = new File(getCachePath());
            if (fileCache.canWrite()) {
                return true;
            }
        }
        return false;
    }

    private static File getInternalFilesDir(Context context) {
        File file = context.getFilesDir();
        if (file == null) {
            file = new File(context.getFilesDir().getPath() + "/");
        }
        // null tells initCachePath that no directory is available, which ends in an empty cache
        // path.
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }
        return file;
    }

    private static File createStorageDir(Context context) {
        boolean success;
        File dirAndroid;
        File dirEx;


        // Chooses between two layouts under the external storage root:
        // Android/data/<package>/files or Tencent/QQCar.
        if (EnvUtils.isUseAndroidDataDir()) {
            File sdcard = Environment.getExternalStorageDirectory();
            dirAndroid = new File(sdcard, "Android");
            dirAndroid = new File(dirAndroid, "data");

            dirEx = new File(dirAndroid, context.getPackageName());
            dirEx = new File(dirEx, "files");
            if (!dirEx.exists()) {
                success = dirEx.mkdirs();
            } else if (!dirEx.isDirectory()) {
                dirEx.delete();
                success = dirEx.mkdirs();
            } else {
                success = true;
            }
        } else {
            File sdcard = Environment.getExternalStorageDirectory();
            dirAndroid = new File(sdcard, "Tencent");
            dirEx = new File(dirAndroid, "QQCar");
            if (!dirEx.exists()) {
                success = dirEx.mkdirs();
            } else if (!dirEx.isDirectory()) {
                dirEx.delete();
                success = dirEx.mkdirs();
            } else {
                success = true;
            }
        }
        // null makes initCachePath fall back to internal storage.
        return success ? dirEx : null;
    }
}
