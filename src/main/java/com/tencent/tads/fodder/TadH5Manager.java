/*
 * Singleton that downloads and checks the zip packages for HTML5 splash ads, kept in an
 * app-private cache folder. loadResource takes the splash URLs, removes duplicates and those
 * already fully downloaded, reconciles each URL with its stored download record, and queues a
 * FetchVideoRunnable for it. Files are named by the MD5 of their URL, and validateFile later
 * confirms a finished download against the stored MD5. loadResource is synchronized, so two
 * overlapping calls cannot queue the same list twice at once.
 */
package com.tencent.tads.fodder;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.tads.fodder.download.FetchVideoRunnable;
import com.tencent.tads.fodder.download.TadVideoItem;
import com.tencent.tads.http.TadHttpService;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.manager.TadManager;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.TadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class TadH5Manager extends TadFodderManager {

    private static final String TAG = "TadVideoManager";
    private static final TadH5Manager MGR = new TadH5Manager();

    public static TadH5Manager get() {
        return MGR;
    }

    private TadH5Manager() {
        suffix = ".zip";
        maxSize = 50L * 1024 * 1024;
        expiredTime = TadConfig.getInstance().getCacheExpiredTime();
        checkPath = Environment.getExternalStorageDirectory();
        // The config value is in days and is converted to milliseconds here. For example, 3
        // becomes 3*86,400,000 = 259,200,000 ms. A value of 0 or less falls back to 7 days.
        expiredTime = expiredTime * 24 * 60 * 60 * 1000;
        if (expiredTime <= 0) {
            expiredTime = 7 * 24 * 60 * 60 * 1000;
        }
        // Only when a context exists are path and checkPath set to the app's files directory.
        // Otherwise path is not assigned here and checkPath stays on external storage.
        Context context = TadManager.getInstance().getContext();
        if (context != null) {
            path = new StringBuilder().append(context.getFilesDir().getAbsolutePath()).append(CHARACTER_DIVIDER).append("tad_cache").append(File.separator).append("splash_h5").append(File.separator).toString();
            checkPath = context.getFilesDir();
        }
        SLog.d(TAG, "TadVideoManager: " + path);
    }

    @Override
    public synchronized void loadResource() {
        // Below API level 11 the method returns before any record is read or written.
        if (!canPlayH5()) {
            return;
        }
        if (path == null) {
            return;
        }
        // The false argument asks for the H5 set of splash URLs. The video manager asks for the
        // video set with true.
        ArrayList<String> vids = TadManager.getInstance().getSplashUrls(false);
        if (TadUtil.isEmpty(vids)) {
            return;
        }
        File file = new File(path);
        // Downloads are queued only if the cache folder exists or can be created.
        if (file.exists() || file.mkdirs()) {
            // Passing the list through a HashSet removes duplicate URLs, so each URL gets only one
            // task. The list's original order is not kept.
            HashSet<String> h = new HashSet<String>();
            h.addAll(vids);
            vids.clear();
            vids.addAll(h);
            // Drops the URLs whose download is finished and whose file is still on disk, so only
            // missing or partial ones are queued.
            filterDownloadedItem(vids);


            for (String eachUrl : vids) {
                // The vid key is the MD5 of the URL, and it is also the base of the file name. The
                // expected content MD5 comes from the URL.
                TadVideoItem vItem = new TadVideoItem(TadUtil.toMd5(eachUrl), getMd5FromUrl(eachUrl), eachUrl);
                TadVideoItem dbItem = TadVideoItem.getRecord(vItem.vid);
                String filename = getFileName(vItem.vid);
                // An existing record is rewritten if its file was deleted after progress began, or
                // if the expected MD5 changed. Otherwise the stored record, with its progress, is
                // reused so the download can build on it. A URL with no record is inserted as new.
                if (dbItem != null) {
                    if (filename != null && dbItem.progress > 0 && !new File(filename).exists()) {//如果用户删除了文件
                        vItem.update();
                    } else if (!TadUtil.isSameIgnoreCase(dbItem.md5, vItem.md5)) { //如果md5修改了,就修改一遍!
                        vItem.update();
                    } else {
                        vItem = dbItem;
                    }
                } else {
                    vItem.insert();
                }
                // The false flag marks this as an H5 package download rather than a video one.
                FetchVideoRunnable runnable = new FetchVideoRunnable(vItem, filename, false);
                TadHttpService.getInstance().addRunnableTask(runnable);
            }
        }
    }

    /**
     * Removes, in place, each URL whose MD5 key has a finished record and an existing file.
     */
    private void filterDownloadedItem(ArrayList<String> vids) {
        if (TadUtil.isEmpty(vids)) {
            return;
        }
        Iterator<String> iterator = vids.iterator();
        while (iterator.hasNext()) {
            String eachUrl = iterator.next();
            String vid = TadUtil.toMd5(eachUrl);
            TadVideoItem dbItem = TadVideoItem.getRecord(vid);
            if (dbItem != null && dbItem.isFinished(false)) {
                String filename = getFileName(dbItem.vid);
                if (filename != null && new File(filename).exists()) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public String getFileName(String vid) {
        if (path == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        b.append(path).append(vid).append(suffix);
        return b.toString();
    }

    @Override
    public boolean validateFile(String key) {
        boolean result = false;
        TadVideoItem dbItem = TadVideoItem.getRecord(key);
        if (dbItem != null && dbItem.isFinished(false)) {
            String filename = getFileName(key);
            if (filename != null) {
                File file = new File(filename);
                if (file.exists()) {
                    // A record with no MD5 has nothing to compare, so a finished download with an
                    // existing file is accepted.
                    if (TextUtils.isEmpty(dbItem.md5)) {//如果没有md5,只要下载完成,就认为可以播放
                        result = true;
                    } else {//如果有md5,对比md5
                        String newMd5 = TadUtil.toMd5(file);
                        if (TadUtil.isSameIgnoreCase(newMd5, dbItem.md5)) {
                            // After a match the modification time is set to now. After a mismatch
                            // the file is deleted and false is returned, so the package is not
                            // used.
                            file.setLastModified(System.currentTimeMillis());
                            result = true;
                        } else {
                            file.delete();
                        }
                    }
                }
            }
        }
        return result;
    }

    public boolean canPlayH5() {
        // HONEYCOMB is API level 11.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
