/*
 * Singleton that downloads splash ad videos into an app-private folder, but only on Wi-Fi and only
 * when the device's player level meets the configured level. loadResource takes the splash vids,
 * removes duplicates and those already downloaded, and resolves the rest through a video info
 * request into download items. It then reconciles each item with its stored record and queues a
 * FetchVideoRunnable. Files are named by vid plus ".mp4". validateFile accepts a file only when
 * its record is finished and its MD5 matches the stored one.
 */
package com.tencent.tads.fodder;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.tads.fodder.download.FetchVideoRunnable;
import com.tencent.tads.fodder.download.TadVidInfo;
import com.tencent.tads.fodder.download.TadVideoItem;
import com.tencent.tads.http.TadHttpService;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.manager.TadManager;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.VcSystemInfo;
import com.tencent.ads.view.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class TadVideoManager extends TadFodderManager {

    private static final String TAG = "TadVideoManager";
    private static final TadVideoManager MGR = new TadVideoManager();

    public static TadVideoManager get() {
        return MGR;
    }

    private TadVideoManager() {
        suffix = ".mp4";
        maxSize = 50L * 1024 * 1024;
        expiredTime = TadConfig.getInstance().getCacheExpiredTime();
        checkPath = Environment.getExternalStorageDirectory();
        // Converts the configured days to milliseconds. For example, 2 days gives 172,800,000 ms.
        // A result of 0 or less falls back to 7 days.
        expiredTime = expiredTime * 24 * 60 * 60 * 1000;
        if (expiredTime <= 0) {
            expiredTime = 7 * 24 * 60 * 60 * 1000;
        }
        Context context = TadManager.getInstance().getContext();
        if (context != null) {
            path = new StringBuilder().append(context.getFilesDir().getAbsolutePath()).append(CHARACTER_DIVIDER).append("tad_cache").append(File.separator).append("splash_video").append(File.separator).toString();
            checkPath = context.getFilesDir();
        }
        SLog.d(TAG, "TadVideoManager: " + path);
    }

    /**
     * Sends all requested vids in one AdRequest, joined by "|", with the format set from the
     * configured definition. TadVidInfo turns the reply into one TadVideoItem per returned video.
     */
    private ArrayList<TadVideoItem> getvMind(String vids) {
        SLog.d(TAG, "getvMind: " + vids);
        AdRequest r = new AdRequest(vids, null, 0);
        r.setFmt(TadConfig.getInstance().getDefn());
        TadVidInfo vidInfo = new TadVidInfo(r, vids);
        ArrayList<TadVideoItem> items = vidInfo.getVideos();
        SLog.d(TAG, "items: " + items);
        return items;
    }

    @Override
    public synchronized void loadResource() {
        // Both conditions must hold. Off Wi-Fi, or on a low-level player, nothing is read or
        // queued.
        if (canPlayVideo() && TadUtil.isWifi()) {
            if (path == null) {
                return;
            }
            // With true, the entries are vids, so filterDownloadedItem uses them directly as
            // record keys, unlike the H5 manager, which hashes URLs.
            ArrayList<String> vids = TadManager.getInstance().getSplashUrls(true);
            if (TadUtil.isEmpty(vids)) {
                return;
            }
            File file = new File(path);
            if (file.exists() || file.mkdirs()) {
                HashSet<String> h = new HashSet<String>();
                h.addAll(vids);
                vids.clear();
                vids.addAll(h);
                // After filtering, vids holds only the entries still to fetch. If that is empty,
                // no network request is made.
                filterDownloadedItem(vids);


                if (TadUtil.isEmpty(vids)) {
                    return;
                }
                // The request is built from h, the full deduplicated set, not from the filtered
                // list. So with h = {a, b, c} and a already downloaded, the request covers all
                // three, and the loop below drops the item for a.
                ArrayList<TadVideoItem> videos = getvMind(TextUtils.join("|", h));
                if (!TadUtil.isEmpty(videos)) {
                    Iterator<TadVideoItem> iterator = videos.iterator();
                    while (iterator.hasNext()) {
                        TadVideoItem each = iterator.next();
                        // Keeps only items whose vid is still pending, so finished downloads are
                        // not queued again.
                        if (!vids.contains(each.vid)) {
                            iterator.remove();
                        }
                    }
                }
                if (TadUtil.isEmpty(videos)) {
                    return;
                }
                for (TadVideoItem vItem : videos) {
                    TadVideoItem dbItem = TadVideoItem.getRecord(vItem.vid);
                    String filename = getFileName(vItem.vid);
                    // A record is rewritten when its file vanished after progress began, or when
                    // the MD5 changed. When only the URL changed, just the URL is updated and the
                    // stored record, with its progress, is kept. Otherwise the stored record is
                    // reused as it is. A vid with no record is inserted.
                    if (dbItem != null) {
                        if (filename != null && dbItem.progress > 0 && !new File(filename).exists()) {//如果用户删除了文件
                            vItem.update();
                        } else if (!TadUtil.isSameIgnoreCase(dbItem.md5, vItem.md5)) {//如果vid的md5修改了,就修改一遍
                            vItem.update();
                        } else if (!TadUtil.isSameIgnoreCase(dbItem.url, vItem.url)) {//url变了,更新一次url
                            dbItem.url = vItem.url;
                            dbItem.updateUrl();
                            vItem = dbItem;
                        } else {
                            vItem = dbItem;
                        }
                    } else {
                        vItem.insert();
                    }
                    // The true flag marks this as a video download, unlike the false used for H5
                    // packages.
                    FetchVideoRunnable runnable = new FetchVideoRunnable(vItem, filename, true);
                    TadHttpService.getInstance().addRunnableTask(runnable);
                }
            }
        }
    }

    /**
     * Removes, in place, each vid whose record is finished and whose file exists.
     */
    private void filterDownloadedItem(ArrayList<String> vids) {
        if (TadUtil.isEmpty(vids)) {
            return;
        }
        Iterator<String> iterator = vids.iterator();
        while (iterator.hasNext()) {
            String vid = iterator.next();
            TadVideoItem dbItem = TadVideoItem.getRecord(vid);
            if (dbItem != null && dbItem.isFinished()) {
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
        if (dbItem != null && dbItem.isFinished()) {
            String filename = getFileName(key);
            if (filename != null) {
                File file = new File(filename);
                if (file.exists()) {
                    // No shortcut exists for an empty stored MD5, unlike the H5 manager: the hash
                    // must match. A match sets the modification time to now, and a mismatch
                    // deletes the file.
                    String newMd5 = TadUtil.toMd5(file);
                    if (TadUtil.isSameIgnoreCase(newMd5, dbItem.md5)) {
                        file.setLastModified(System.currentTimeMillis());
                        result = true;
                    } else {
                        file.delete();
                    }
                }
            }
        }
        return result;
    }

    public boolean canPlayVideo() {
        // Compares VcSystemInfo's player level with the minimum level in TadConfig. An equal level
        // is enough.
        return VcSystemInfo.getPlayerLevel() >= TadConfig.getInstance().getDeviceLevel();
    }
}
