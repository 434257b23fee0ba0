/*
 * Subclasses set the cache folder, suffix, size cap, expiry and the partition to check, and
 * updateCache trims that folder. Expired files are deleted first. The rest are sorted oldest first
 * and deleted in that order until the total fits maxSize and free space is at least
 * MIN_FREE_SPACE.
 */
package com.tencent.tads.fodder;

import android.os.StatFs;
import android.text.TextUtils;

import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 广告素材（图片、视频、H5包）缓存的基类：子类给出缓存目录path、文件后缀suffix、总大小上限maxSize、
 * 过期时间expiredTime（毫秒）和检查剩余空间的分区checkPath，并实现素材的下载和校验。
 */
public abstract class TadFodderManager {
    private static final String TAG = "TadFodderManager";
    protected static final String CHARACTER_DIVIDER = File.separator;
    /** 分区剩余空间低于它时只保留未过期且不超限的文件，并清掉其余 */
    private static final long MIN_FREE_SPACE = 20L * 1024 * 1024;

    protected String path;
    protected String suffix;
    protected long maxSize;
    protected long expiredTime;
    protected File checkPath;

    public abstract void loadResource();

    public abstract String getFileName(String key);

    public abstract boolean validateFile(String key);

    /**
     * 素材地址里带的md5参数，没有时为null。
     */
    protected String getMd5FromUrl(String url) {
        String md5 = Utils.getValueFromLink(url, "md5");
        return TextUtils.isEmpty(md5) ? null : md5;
    }

    /**
     * 删除过期的缓存文件；总大小超过maxSize或分区空间不足时从最旧的开始删除。
     */
    public synchronized void updateCache() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        File[] all = dir.listFiles();
        // listFiles gives null when the folder is missing or is not a folder, so nothing is done.
        if (all == null) {
            return;
        }
        long now = System.currentTimeMillis();
        List<File> files = new ArrayList<File>();
        for (File f : all) {
            // Files without the suffix are left alone; a null suffix takes every file.
            if (!f.isFile() || (suffix != null && !f.getName().endsWith(suffix))) {
                continue;
            }
            // An expiredTime of 0 or less turns expiry off; otherwise a file whose age by
            // last-modified time exceeds it is deleted.
            if (expiredTime > 0 && now - f.lastModified() > expiredTime) {
                SLog.d(TAG, "delete expired: " + f.getName());
                f.delete();
            } else {
                files.add(f);
            }
        }
        // Oldest first, so the deletion loop removes the least recent files.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        boolean lowSpace = getFreeSpace() < MIN_FREE_SPACE;
        for (File f : files) {
            // Example: maxSize 100 MB and files of 60, 50 and 30 MB, oldest first, give a total of
            // 140; deleting the 60 MB file leaves 80, and with enough space the loop stops.
            if (total <= maxSize && !lowSpace) {
                break;
            }
            total -= f.length();
            SLog.d(TAG, "delete for space: " + f.getName());
            f.delete();
            // Free space is measured again after each delete, so the low-space condition clears as
            // soon as enough room is freed.
            if (getFreeSpace() >= MIN_FREE_SPACE) {
                lowSpace = false;
            }
        }
    }

    private long getFreeSpace() {
        if (checkPath == null || !checkPath.exists()) {
            // Without a usable checkPath, or if StatFs fails, free space counts as unlimited and
            // only maxSize limits the cache.
            return Long.MAX_VALUE;
        }
        try {
            StatFs stat = new StatFs(checkPath.getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }
}
