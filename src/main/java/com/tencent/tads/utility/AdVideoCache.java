/*
 * Keeps downloaded ad videos as files in one cache directory under the app's external files
 * directory, naming each file from a vid, a definition string and a suffix that marks offline
 * files. getCacheDir computes and creates that directory lazily, and every other method goes
 * through it, returning null, zero or an empty result while no directory is available. Lookups
 * through getCacheFileName choose the best definition on disk, and isFileExist touches each file
 * it finds, refreshing its last-modified time. updateCacheFiles later evicts by count and by that
 * time, while getVids, getTotalNumber and getOldestCacheTimestamp scan the same directory for
 * reporting.
 */
package com.tencent.tads.utility;

import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class AdVideoCache
{

    private static final String TAG = "AdVideoCache";
    private static final String VIDEO_SUFFIX = ".mp4";
    private static final String VIDEO_OFFLINE_SUFFIX = ".ol.mp4";
    private static final String CHARACTER_DIVIDER = File.separator;
    /**
     * Cached path with a trailing separator; it stays null until Utils.CONTEXT is set and external
     * storage returns a directory, and once set it is never recomputed.
     */
    private static String dirStr = null;
    /**
     * Set only by getOfflineCacheDir; getVideoFileName builds offline names inside getCacheDir,
     * not in this directory.
     */
    private static String offlineDirStr = null;

    public AdVideoCache()
    {
    }

    /**
     * Builds the path without checking that the file exists, e.g. vid "abc", decode "hd", offline
     * false gives "<cacheDir>abc_hd.mp4"; it returns null while no cache directory is available.
     */
    public static String getVideoFileName(String vid, String decode, boolean offline)
    {
        String dirstr = getCacheDir();
        if (dirstr == null)
            return null;
        String decodeStr = offline ? ".ol.mp4" : ".mp4";
        // Calls getCacheDir a second time, which returns the same cached string checked just
        // above.
        return (new StringBuilder(String.valueOf(getCacheDir()))).append(vid).append("_").append(decode).append(decodeStr).toString();
    }

    /**
     * The array is ordered from the highest definition down, so the first existing file at or
     * above the requested definition is returned and any later existing file is deleted. For
     * example, a request for "hd" (index 2) with files for "shd" and "sd" picks shd at j=1 and
     * deletes sd at j=3. If only sd exists, j=3 is past the index and nothing is found, so it
     * returns null and keeps the file.
     */
    public static String getCacheFileName(String vid, String decode, boolean offline)
    {
        String defnArray[] = {
            "fhd", "shd", "hd", "sd", "msd"
        };
        // Stays -1 when decode matches no entry, compared case-insensitively; that case takes the
        // exact-name path at the end.
        int index = -1;
        String filename = null;
        boolean isfound = false;
        int n = defnArray.length;
        int i = 0;
        for (; i < n; i++)
            if (defnArray[i].equalsIgnoreCase(decode))
            {
                index = i;
                break;
            }

        if (index > -1)
        {
            for (int j = 0; j < n; j++)
            {
                String name = getVideoFileName(vid, defnArray[j], offline);
                // isFileExist also refreshes the modified time, so every existing candidate is
                // touched, including one that is deleted a moment later.
                if (isFileExist(name))
                {
                    if (!isfound && j <= index)
                    {
                        filename = name;
                        isfound = true;
                    } else
                    {
                        // Reached when the file sits below the requested definition or a file was
                        // already chosen; only the second case deletes, so lower files are kept
                        // until a match exists.
                        if (isfound)
                        {
                            File file = new File(name);
                            if (file != null)
                            {
                                SLog.d("AdVideoCache", (new StringBuilder("file deleted: ")).append(file.getName()).toString());
                                file.delete();
                            }
                        }
                    }
                }
            }

            return filename;
        }
        // Unknown definitions get an exact-name lookup with no cleanup of other definitions.
        filename = getVideoFileName(vid, decode, offline);
        if (!isFileExist(filename))
            filename = null;
        return filename;
    }

    /**
     * Returns the distinct vids of all ".mp4" names in the directory, which include ".ol.mp4"
     * files. It returns null without a cache dir and an empty list when the directory is missing;
     * list order follows the HashSet and is unspecified.
     */
    public static ArrayList<String> getVids()
    {
        String dirstr = getCacheDir();
        if (dirstr == null)
            return null;
        ArrayList<String> vids = new ArrayList<String>();
        File dir = new File(dirstr);
        if (!dir.exists())
            return vids;
        File files[] = dir.listFiles();
        HashSet<String> vidSet = new HashSet<String>();
        File file;
        int i = 0;
        for (int n = files.length; i < n; i++)
        {
            file = files[i];
            if (file != null)
            {
                String filename = file.getName();
                String vid = getFileVid(filename);
                if (vid != null)
                    vidSet.add(vid);
            }
        }

        vids.addAll(vidSet);
        return vids;
    }

    /**
     * Takes the text before the first underscore, e.g. "abc_hd.mp4" gives "abc"; a leading
     * underscore (index 0) or no underscore gives null.
     */
    private static String getFileVid(String filename)
    {
        String vid = null;
        if (!TextUtils.isEmpty(filename) && (filename.endsWith(".ol.mp4") || filename.endsWith(".mp4")))
        {
            int index = filename.indexOf("_");
            if (index > 0)
                vid = filename.substring(0, index);
        }
        return vid;
    }

    /**
     * Besides reporting existence, it sets the file's modified time to now, which marks it as
     * recently used for the age check in updateCacheFiles and for the modify-time sort in
     * getCacheFiles.
     */
    public static boolean isFileExist(String name)
    {
        if (name != null)
        {
            File f = new File(name);
            if (f.exists())
            {
                f.setLastModified(System.currentTimeMillis());
                SLog.d("AdVideoCache", (new StringBuilder("file cached: ")).append(name).toString());
                return true;
            }
        }
        return false;
    }

    /**
     * The ".mp4" test also matches ".ol.mp4", so offline files are counted too.
     */
    public static int getTotalNumber()
    {
        String dirstr = getCacheDir();
        if (dirstr == null)
            return 0;
        File dir = new File(dirstr);
        int number = 0;
        if (!dir.exists())
            return 0;
        File files[] = dir.listFiles();
        if (files != null)
        {
            File file;
            int i = 0;
            for (int n = files.length; i < n; i++)
            {
                file = files[i];
                if (file == null || !file.getName().endsWith(".mp4"))
                    continue;
                number++;
            }

        }
        return number;
    }

    /**
     * Returns the smallest last-modified time among ".mp4" files in whole seconds, or 0 when there
     * are none. A timestamp of 0 means "not set yet", so the first file always seeds it. For
     * example, times of 1700000000500 and 1600000000900 ms give 1600000000.
     */
    public static long getOldestCacheTimestamp()
    {
        String dirstr = getCacheDir();
        if (dirstr == null)
            return 0L;
        long timestamp = 0L;
        File dir = new File(dirstr);
        if (!dir.exists())
            return 0L;
        File files[] = dir.listFiles();
        if (files != null)
        {
            File file;
            for (int i = 0; i < files.length; i++)
            {
                file = files[i];
                if (file != null && file.getName().endsWith(".mp4"))
                {
                    long temp = file.lastModified();
                    if (temp < timestamp || timestamp == 0L)
                        timestamp = temp;
                }
            }

            // Integer division drops the milliseconds rather than rounding.
            return timestamp / 1000L;
        } else
        {
            return 0L;
        }
    }

    /**
     * Lazily builds "<externalFilesDir>/ad/video/" with a trailing separator so file names can be
     * appended directly. While the context or external storage is unavailable it returns null and
     * tries again on the next call. The mkdirs result is not checked.
     */
    public static String getCacheDir()
    {
        if (dirStr == null && Utils.CONTEXT != null)
        {
            File file = Utils.CONTEXT.getExternalFilesDir(null);
            if (file != null)
            {
                dirStr = (new StringBuilder(String.valueOf(file.getAbsoluteFile()))).append(CHARACTER_DIVIDER).append("ad").append(CHARACTER_DIVIDER).append("video").append(CHARACTER_DIVIDER).toString();
                File dir = new File(dirStr);
                if (!dir.exists())
                    dir.mkdirs();
            }
        }
        return dirStr;
    }

    /**
     * Same lazy build as getCacheDir, but for the "video_offline" directory and its own cached
     * field.
     */
    public static String getOfflineCacheDir()
    {
        if (offlineDirStr == null && Utils.CONTEXT != null)
        {
            File file = Utils.CONTEXT.getExternalFilesDir(null);
            if (file != null)
            {
                offlineDirStr = (new StringBuilder(String.valueOf(file.getAbsoluteFile()))).append(CHARACTER_DIVIDER).append("ad").append(CHARACTER_DIVIDER).append("video_offline").append(CHARACTER_DIVIDER).toString();
                File dir = new File(offlineDirStr);
                if (!dir.exists())
                    dir.mkdirs();
            }
        }
        return offlineDirStr;
    }

    /**
     * Collects only online videos (ending ".mp4" but not ".ol.mp4") and sorts them with
     * Sort.sortFileByModifyTime. The order that sort produces decides which files updateCacheFiles
     * deletes first.
     */
    private static ArrayList getCacheFiles()
    {
        String dirstr = getCacheDir();
        if (dirstr == null)
            return null;
        File dir = new File(dirstr);
        ArrayList fileList = new ArrayList();
        if (!dir.exists())
            return fileList;
        File files[] = dir.listFiles();
        if (files != null)
        {
            File file;
            for (int i = 0; i < files.length; i++)
            {
                file = files[i];
                if (file != null)
                {
                    String name = file.getName();
                    if (name.endsWith(".mp4") && !name.endsWith(".ol.mp4"))
                        fileList.add(file);
                }
            }

        }
        if (!Utils.isEmpty(fileList))
            Sort.sortFileByModifyTime(fileList);
        return fileList;
    }

    /**
     * While more than maxCount files remain, it deletes files in list order whatever their age;
     * after that it deletes only files older than cacheDay days. For example, 7 files with
     * maxCount 5 lose the first two, and the other five are checked by age. n drops on each delete
     * even if File.delete fails.
     */
    public static void updateCacheFiles(int maxCount, int cacheDay)
    {
        SLog.d("AdVideoCache", (new StringBuilder("maxVideoCacheCount: ")).append(maxCount).append(", cacheExpiredDay: ").append(cacheDay).toString());
        // The 24L literal makes the product long, so large day counts don't overflow int; 3 days
        // gives 259200000 ms.
        long maxCacheDuration = cacheDay * 24L * 60 * 60 * 1000;
        ArrayList fileList = getCacheFiles();
        long now = System.currentTimeMillis();
        if (fileList != null)
        {
            int n = fileList.size();
            for (Iterator iterator = fileList.iterator(); iterator.hasNext();)
            {
                File file = (File)iterator.next();
                if (file != null)
                {
                    if (n > maxCount)
                    {
                        SLog.d("AdVideoCache", (new StringBuilder("file deleted: ")).append(file.getName()).toString());
                        file.delete();
                        n--;
                    } else
                    if (now - file.lastModified() > maxCacheDuration)
                    {
                        SLog.d("AdVideoCache", (new StringBuilder("file deleted: ")).append(file.getName()).toString());
                        file.delete();
                        n--;
                    }
                }
            }

        }
    }

    /**
     * Deletes every entry in the cache directory, offline-suffixed files included. File.delete
     * cannot remove a non-empty subdirectory, so such an entry stays.
     */
    public static void clear()
    {
        String dirstr = getCacheDir();
        if (dirstr == null)
            return;
        File dir = new File(dirstr);
        if (!dir.exists() || !dir.isDirectory())
            return;
        File files[] = dir.listFiles();
        if (files != null)
        {
            File file;
            for (int i = 0; i < files.length; i++)
            {
                file = files[i];
                if (file != null)
                    file.delete();
            }

        }
    }

}
