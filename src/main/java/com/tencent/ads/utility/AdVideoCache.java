/*
 * Manages the ad video cache in ad/video/ under the app's external files dir, where each clip is
 * stored as <vid>_<definition>.mp4, or .ol.mp4 when the offline flag is set. Both directory paths
 * are built once, created if missing and kept in static fields. Lookups go through isFileExist,
 * which also sets a hit's modification time to now. updateCacheFiles sorts clips by that time
 * through getCacheFiles, then trims them by count and age. Clips whose vid OfflineManager reports
 * as CPD video are skipped by the trimming.
 */
package com.tencent.ads.utility;

import com.tencent.tads.utility.Sort;
import android.text.TextUtils;

import com.tencent.ads.offline.OfflineManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AdVideoCache {
    private static final String TAG = "AdVideoCache";
    /**
     * Cached directory path ending in a separator; stays null until a context with an external
     * files dir is available.
     */
    private static String dirStr;
    private static String offlineDirStr;
    private static final String PATH_DIV = File.separator;
    private static final String VIDEO_SUFFIX = ".mp4";

    /**
     * Deletes every direct entry of the cache directory, then calls
     * OfflineManager.resetUpdateInternal; both are skipped when the directory is missing, and
     * nothing happens when the path is a regular file.
     */
    public static void clear() {
        String dir = getCacheDir();
        if (dir == null) {
            return;
        }
        File cacheDir = new File(dir);
        if (cacheDir.exists()) {
            if (!cacheDir.isDirectory()) {
                return;
            }
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file != null) {
                        file.delete();
                    }
                }
            }
            OfflineManager.resetUpdateInternal();
        }
    }

    /**
     * Returns the cached path if set, else builds <externalFilesDir>/ad/video/ and creates it. The
     * path is stored before mkdirs, so it is returned and kept even if mkdirs fails, and any
     * exception is swallowed.
     */
    public static String getCacheDir() {
        if (dirStr != null) {
            return dirStr;
        }
        if (Utils.CONTEXT == null) {
            return null;
        }
        try {
            File absolutePath = Utils.CONTEXT.getExternalFilesDir(null);
            if (absolutePath != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(absolutePath.getAbsoluteFile());
                stringBuilder.append(PATH_DIV);
                stringBuilder.append("ad");
                stringBuilder.append(PATH_DIV);
                stringBuilder.append("video");
                stringBuilder.append(PATH_DIV);
                dirStr = stringBuilder.toString();
                absolutePath = new File(dirStr);
                if (!absolutePath.exists()) {
                    absolutePath.mkdirs();
                }
            }
        } catch (Throwable e) {
        }
        return dirStr;
    }

    /**
     * Picks the cached file to play for a vid, ranking definitions best first: fhd, shd, hd, sd,
     * msd.
     */
    public static String getCacheFileName(String vid, String vtype, boolean isOffline) {
        int i;
        String[] definitions = new String[5];
        definitions[0] = "fhd";
        definitions[1] = "shd";
        definitions[2] = "hd";
        definitions[3] = "sd";
        definitions[4] = "msd";
        String[] searchList = definitions;
        int length = searchList.length;
        // Position of vtype in that list, compared ignoring case; -1 when vtype is not one of the
        // five.
        int requestedIndex = 0;
        while (true) {
            if (requestedIndex >= length) {
                requestedIndex = -1;
                break;
            }
            if (searchList[requestedIndex].equalsIgnoreCase(vtype)) {
                break;
            }
            requestedIndex++;
        }
        String filename;
        if (requestedIndex > -1) {
            String[] fileDefinitions = new String[5];
            fileDefinitions[0] = "fhd";
            fileDefinitions[1] = "shd";
            fileDefinitions[2] = "hd";
            fileDefinitions[3] = "sd";
            fileDefinitions[4] = "msd";
            length = fileDefinitions.length;
            boolean found = false;
            String cacheFileName = null;
            // keep the best cached definition not above the requested one, delete lower ones
            for (i = 0; i < length; i++) {
                filename = getVideoFileName(vid, fileDefinitions[i], isOffline);
                // isFileExist sets every existing candidate's modification time to now, including
                // files that are later deleted or left in place.
                if (isFileExist(filename)) {
                    // Example: a request for "hd" (index 2) with shd and sd cached selects shd at
                    // i=1 and deletes sd at i=3. With only sd cached, sd sits below the request
                    // and nothing was found yet, so it is kept and null is returned.
                    if (found || i > requestedIndex) {
                        if (found) {
                            File file = new File(filename);
                            if (file != null) {
                                SLog.d(TAG, "file deleted: " + file.getName());
                                file.delete();
                            }
                        }
                    } else {
                        cacheFileName = filename;
                        found = true;
                    }
                }
            }
            return cacheFileName;
        }
        // An unknown definition gets no ranking; only the exact <vid>_<vtype> file is checked.
        filename = getVideoFileName(vid, vtype, isOffline);
        if (isFileExist(filename)) {
            return filename;
        }
        return null;
    }

    /**
     * Lists regular .mp4 clips and leaves out offline .ol.mp4 ones, ordered by
     * Sort.sortFileByModifyTime. Returns null only when no cache dir resolves, and an empty list
     * when the directory is missing.
     */
    private static ArrayList<File> getCacheFiles() {
        String dir = getCacheDir();
        if (dir == null) {
            return null;
        }
        File cacheDir = new File(dir);
        File[] files = null;
        ArrayList<File> resultList = new ArrayList<File>();
        if (cacheDir.exists()) {
            files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file != null) {
                        String name = file.getName();
                        if (name.endsWith(".mp4") && !name.endsWith(".ol.mp4")) {
                            resultList.add(file);
                        }
                    }
                }
            }
            if (!Utils.isEmpty(resultList)) {
                Sort.sortFileByModifyTime(resultList);
            }
        }
        return resultList;
    }

    /**
     * Takes the text before the first underscore, e.g. "abc_hd.mp4" gives "abc"; a name starting
     * with "_" or not ending in .mp4 gives null.
     */
    private static String getFileVid(String videoFile) {
        if (TextUtils.isEmpty(videoFile)) {
            return null;
        }
        if (videoFile.endsWith(".ol.mp4") || videoFile.endsWith(".mp4")) {
            int index = videoFile.indexOf("_");
            if (index > 0) {
                return videoFile.substring(0, index);
            }
        }
        return null;
    }

    /**
     * Same cached lookup as getCacheDir but for ad/video_offline/; getVideoFileName still puts
     * offline .ol.mp4 names in the normal cache dir, not here.
     */
    public static String getOfflineCacheDir() {
        if (offlineDirStr != null) {
            return offlineDirStr;
        }
        if (Utils.CONTEXT == null) {
            return null;
        }
        try {
            File absolutePath = Utils.CONTEXT.getExternalFilesDir(null);
            if (absolutePath != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(absolutePath.getAbsoluteFile());
                stringBuilder.append(PATH_DIV);
                stringBuilder.append("ad");
                stringBuilder.append(PATH_DIV);
                stringBuilder.append("video_offline");
                stringBuilder.append(PATH_DIV);
                offlineDirStr = stringBuilder.toString();
                absolutePath = new File(offlineDirStr);
                if (!absolutePath.exists()) {
                    absolutePath.mkdirs();
                }
            }
        } catch (Throwable th) {
        }
        return offlineDirStr;
    }

    /**
     * Tracks the earliest lastModified among .mp4 entries, offline ones included; min == 0 marks
     * that no match has been seen yet.
     */
    public static long getOldestCacheTimestamp() {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return 0;
        }
        File dir = new File(cacheDir);
        long min = 0;
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return 0;
            }
            for (File file : files) {
                if (file != null && file.getName().endsWith(".mp4")) {
                    long lastModified = file.lastModified();
                    if (lastModified < min || min == 0) {
                        min = lastModified;
                    }
                }
            }
        }
        // Milliseconds to seconds, e.g. 5500 gives 5; 0 means no directory, no listing or no clip.
        return min / 1000;
    }

    /**
     * Counts .mp4 entries; offline .ol.mp4 files also end in .mp4 and are counted too.
     */
    public static int getTotalNumber() {
        int count = 0;
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return 0;
        }
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            return 0;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        int k = files.length;
        int i = 0;
        while (true) {
            int current = count;
            if (i >= k) {
                return current;
            }
            File file = files[i];
            if (file != null && file.getName().endsWith(".mp4")) {
                count = current + 1;
            } else {
                count = current;
            }
            i++;
        }
    }

    /**
     * Builds <cacheDir><vid>_<vtype> plus the suffix, e.g. vid "v1", vtype "hd", not offline gives
     * ".../ad/video/v1_hd.mp4"; the file may not exist.
     */
    public static String getVideoFileName(String vid, String vtype, boolean isOffline) {
        if (getCacheDir() == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getCacheDir());
        stringBuilder.append(vid);
        stringBuilder.append("_");
        stringBuilder.append(vtype);
        stringBuilder.append(isOffline ? ".ol.mp4" : ".mp4");
        return stringBuilder.toString();
    }

    /**
     * Collects distinct vids with the same prefix rule as getFileVid; the order comes from a
     * HashSet, so it is unspecified.
     */
    public static ArrayList<String> getVids() {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        ArrayList<String> vids = new ArrayList<String>();
        File dir = new File(cacheDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            Set<String> vidSet = new HashSet<String>();
            for (File file : files) {
                if (file != null) {
                    String videoFile = file.getName();
                    if (!TextUtils.isEmpty(videoFile)) {
                        if (videoFile.endsWith(".mp4") || videoFile.endsWith(".ol.mp4")) {
                            int index = videoFile.indexOf("_");
                            if (index > 0) {
                                vidSet.add(videoFile.substring(0, index));
                            }
                        }
                    }
                }
            }
            vids.addAll(vidSet);
        }
        return vids;
    }

    /**
     * Besides checking that the file exists, a hit gets its modification time set to now. This
     * resets its age for expiry in updateCacheFiles and moves its place in the modification-time
     * sort.
     */
    public static boolean isFileExist(String fileName) {
        if (fileName == null) {
            return false;
        }
        File file = new File(fileName);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            SLog.d(TAG, "file cached: " + fileName);
            return true;
        }
        return false;
    }

    /**
     * Walks the sorted clips. While more than maxVideoCacheCount remain, each non-CPD file visited
     * is deleted; after that, only files unmodified for longer than cacheExpiredDay days are
     * deleted.
     */
    public static void updateCacheFiles(int maxVideoCacheCount, int cacheExpiredDay) {
        SLog.d(TAG, "maxVideoCacheCount: " + maxVideoCacheCount + ", cacheExpiredDay: " + cacheExpiredDay);
        // Days to milliseconds in long arithmetic, e.g. 30 days gives 2592000000, which would
        // overflow an int.
        long cacheLimit = ((long) cacheExpiredDay) * 24 * 3600 * 1000;
        ArrayList<File> cacheFiles = getCacheFiles();
        long currentTimeMillis = System.currentTimeMillis();
        if (cacheFiles != null) {
            int count = cacheFiles.size();
            Iterator<File> it = cacheFiles.iterator();
            while (true) {
                // remaining starts at the list size and drops by one per deletion. With 12 files
                // and a limit of 10, the first two non-CPD files visited are deleted, and after
                // that only expired ones.
                int remaining = count;
                if (!it.hasNext()) {
                    return;
                }
                File file = it.next();
                // CPD clips are never deleted but stay in the count, so they can keep remaining
                // above the limit and push deletions onto other files.
                if (file != null && !OfflineManager.isCPDVideo(getFileVid(file.getName()))) {
                    StringBuilder stringBuilder;
                    if (remaining > maxVideoCacheCount) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("file deleted: ");
                        stringBuilder.append(file.getName());
                        SLog.d(TAG, stringBuilder.toString());
                        file.delete();
                        count = remaining - 1;
                    } else if (currentTimeMillis - file.lastModified() > cacheLimit) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("file deleted: ");
                        stringBuilder.append(file.getName());
                        SLog.d(TAG, stringBuilder.toString());
                        file.delete();
                        count = remaining - 1;
                    }
                }
            }
        }
    }
}
