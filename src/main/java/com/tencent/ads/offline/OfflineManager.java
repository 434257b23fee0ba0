/*
 * Builds ad responses from locally stored ad orders, a per-slot play index and a saved r90Url, and
 * prefetches the orders' videos into the video cache over Wi-Fi. update() stores a trimmed copy of
 * a live request, then either asks AdService to load an offline response when the backoff interval
 * has run out, or starts a background download for the orders already held. onGetResponse() saves
 * the update time, r90Url, merged orders and replaced index, then prunes and fetches video files.
 * getAdResponse() turns index and orders into a response, and addPlayRound() advances one slot's
 * rotation counter. All state is static, restored at class load from SharedPreferences and two
 * serialized files, and written back on each change.
 */
package com.tencent.ads.offline;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.CacheHit;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.data.VidInfo;
import com.tencent.ads.data.VidInfo.UrlItem;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdService;
import com.tencent.ads.service.AdStore;
import com.tencent.ads.utility.AdVideoCache;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 离线管理类
 */
public final class OfflineManager {
    private static final String TAG = "OFFLINE";

    /**
     * Suffix of a partly downloaded offline video; deleteOldVideo() treats it the same as a
     * finished file.
     */
    public static final String VIDEO_OFFLINE_TMP_SUFFIX = ".mp4.ol.tmp";
    public static final String VIDEO_OFFLINE_SUFFIX = ".ol.mp4";
    /**
     * File names under the inner storage directory that hold the Java-serialized OfflineAdOrder
     * and OfflineAdIndex.
     */
    private static final String FILE_AD_ORDERS = "AD_ORDERS";
    private static final String FILE_AD_INDEX = "AD_INDEX";
    private static final String SP_KEY_REQUEST = "request";
    private static final String SP_KEY_R90 = "r90Url";
    private static final String SP_KEY_LAST_UPDATE = "last_update";
    private static final String SP_KEY_UPDATE_INTERVAL = "update_interval";
    /**
     * Two hours in milliseconds (7,200,000). It is the starting backoff, and getAdResponse()
     * restores it through resetUpdateInternal().
     */
    static final long DEF_UPDATE_INTERVAL = 2 * 60 * 60 * 1000;
    /**
     * Seven days in milliseconds (604,800,000), the cap for the doubling backoff in
     * shoudleUpdate(); the product still fits in an int.
     */
    private static final long MAX_UPDATE_INTERVAL = 7 * 24 * 60 * 60 * 1000;
    /**
     * Name of the SharedPreferences file that holds the request JSON, r90Url, the last update time
     * and the current update interval.
     */
    public static final String SER_NAME = SystemUtil.getPackageName()
            + "_Offline_AD";
    /**
     * Modulus for Index.playRound: the counter wraps from 65535 back to 0.
     */
    static final int ROUND_SUM = 65536;
    private static String r90Url;
    private static OfflineAdOrder adOrder;
    private static OfflineAdIndex adIndex;
    private static SharedPreferences sp;
    /**
     * Trimmed request copy shared by the download path, getVMind() and getFileName(); getVMind()
     * also changes some of its fields.
     */
    private static AdRequest adRequest;
    private static String dataDir;
    /**
     * Set before the download thread starts and cleared in its finally block, so a second
     * execDownload() returns early even before OfflineDownload reports that it is running.
     */
    private static volatile boolean downloadPending;
    static {
        // Fields are set before recovery() runs; recovery() reads the preferences and data
        // directory, and both getters would also set them lazily.
        sp = getSP();
        dataDir = getDataDir();
        recovery();
    }

    private OfflineManager() {

    }

    /**
     * 播放一条广告——>后移索引
     * 
     * @param lcount
     */
    public static void addPlayRound(int lcount) {
        // Does nothing without a loaded index, with an empty index or with a non-positive slot
        // number. Otherwise it bumps that slot's playRound, e.g. 65535 becomes 0, and saves the
        // whole index to disk at once.
        SLog.d(TAG, "addPlayRound: " + lcount + adIndex);
        if (adIndex == null) {
            return;
        }
        if (Utils.isEmpty(adIndex.indexes)) {
            return;
        }
        if (lcount <= 0) {
            return;
        }
        Index index = adIndex.getIndex(lcount);
        SLog.d(TAG, "addPlayRound: " + index);
        if (index != null) {
            index.playRound = (index.playRound + 1) % ROUND_SUM;
            save(adIndex, FILE_AD_INDEX);
        }
    }

    /**
     * @param request
     */
    public static void update(AdRequest request) {
        // Needs a non-null request, network access and at least one ad item in the request's
        // response; otherwise it returns before anything is saved.
        String info = "update--> " + request;
        SLog.d(TAG, info);
        if (request == null || !SystemUtil.isNetworkAvailable()) {
            SLog.d(TAG, "Network unAvailable");
            return;
        }
        if (request.getAdResponse() == null
                || Utils.isEmpty(request.getAdResponse().getAdItemArray())) {
            info = "update NO ADITEM";
            SLog.d(TAG, info);
            return;
        }
        // The request is stored first because both branches below read the shared adRequest.
        setAdRequest(request);
        // shoudleUpdate() also doubles the saved interval when it returns true, so repeated calls
        // back off. When it returns false, only the orders already held are downloaded.
        if (shoudleUpdate()) {
            AdService.getInstance().loadOfflineAd(Utils.CONTEXT, adRequest);
        } else {
            execDownload();
        }
    }

    public static void onGetResponse(AdResponse adResponse) {
        // Ignored unless the response is an OfflineResponse with an http r90 URL. The update time
        // and r90Url are saved before the orders and index change.
        SLog.d(TAG, "onGetResponse: " + adResponse);
        boolean isValidResponse = isValidOfflineResponse(adResponse);
        if (!isValidResponse) {
            return;
        }
        OfflineResponse response = (OfflineResponse) adResponse;
        /**
         * 刷新时间
         */
        setUpdateTime();

        /**
         * 设置R90
         */
        setR90Url(response.r90);

        // Orders are merged into the existing set; the index that follows replaces the old one
        // entirely.
        addOfflineOrdes(response.getAdItemArray(), response.isWithVMind);
        addIndex(response.offlineAdIndex);
    }

    private static void setAdRequest(AdRequest request) {
        if (request == null) {
            return;
        }
        SLog.d(TAG, "setAdRequest: " + request);
        // Builds a fresh request from the vid, cid and a few chosen fields only, with mid taken
        // from AdStore and caching switched on. The JSON saved below comes from the original
        // request, not from this copy.
        adRequest = new AdRequest(request.getVid(), request.getCid(), 1);
        adRequest.setUin(request.getUin());
        adRequest.setLoginCookie(request.getLoginCookie());
        adRequest.setFmt(request.getFmt());
        adRequest.setMid(AdStore.getInstance().getMid());
        adRequest.setSdtfrom(request.getSdtfrom());
        adRequest.setPlatform(request.getPlatform());
        adRequest.setCache(true);
        adRequest.setPu(request.getPu());

        String requestInfo = request.toJsonString();

        if (getSP() != null && !TextUtils.isEmpty(requestInfo)) {
            // commit() writes synchronously, so the request survives a restart and recovery() can
            // load it.
            getSP().edit().putString(SP_KEY_REQUEST, requestInfo).commit();
        }
    }

    /**
     * 添所有广单
     * 
     * @param itemArray
     */
    private static void addOfflineOrdes(AdItem[] itemArray, boolean withVMind) {

        // A null array leaves the stored orders untouched, and no pruning or download happens.
        String info = "addOfflineOrdes" + itemArray;
        SLog.d(TAG, info);
        if (itemArray == null) {
            return;
        }

        // Expired orders are dropped before new ones are merged, so saved orders only grow through
        // the response.
        if (adOrder == null) {
            adOrder = new OfflineAdOrder();
        } else {
            adOrder.removeExpired();
        }
        for (AdItem item : itemArray) {
            // Items with weight below 1 are skipped and never replace a stored order.
            if (item== null || item.getWeight() < 1) {
                continue;
            }
            SLog.d(TAG, "add:" + item);
            // Orders are keyed by oid: an existing order with the same oid is removed and the new
            // one is appended at the end.
            AdItem oldItem = adOrder.getOrderByOid(item.getOid());
            if (oldItem != null) {
                adOrder.adItems.remove(oldItem);
            }
            adOrder.adItems.add(item);
        }
        save(adOrder, FILE_AD_ORDERS);
        // Runs after the save, so isCPDVideo() checks file names against the merged order set.
        deleteOldVideo();
        // When the response does not carry VMind data, download URLs come from getVMind();
        // otherwise each item's own URL list is used. This download runs on the calling thread.
        download(withVMind == false);
    }

    /**
     * 删除过期了的视频的文件
     */
    private static void deleteOldVideo() {
        String dirPath = AdVideoCache.getCacheDir();
        if (dirPath == null) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] list = dir.listFiles();
        if (Utils.isEmpty(list)) {
            return;
        }
        for (File file : list) {
            if (file == null) {
                continue;
            }
            String name = file.getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // Only files with an offline suffix are touched; other files in the cache directory
            // stay.
            if (name.endsWith(VIDEO_OFFLINE_TMP_SUFFIX)
                    || name.endsWith(VIDEO_OFFLINE_SUFFIX)) {
                // The vid is the text before the first underscore, matching generateFileName():
                // "abc_hd.ol.mp4" gives vid "abc". A name with no underscore, or one that starts
                // with "_", is always deleted.
                int begin = name.indexOf("_");
                SLog.d(TAG, "file->" + name);
                if (begin > 0) {
                    String vid = name.substring(0, begin);
                    if (isCPDVideo(vid)) {
                        continue;
                    }
                }
                SLog.d(TAG, "DELETE: " + name);
                file.delete();
            }
        }
    }

    /**
     * synchronized, together with the volatile flag, keeps two callers from both starting a
     * thread. It needs a saved request and at least one order.
     */
    private static synchronized void execDownload() {
        // 下载中——>直接返回
        if (OfflineDownload.get().isRunning() || downloadPending) {
            return;
        }
        if (adRequest == null || adOrder == null) {
            return;
        }
        if (Utils.isEmpty(adOrder.adItems)) {
            return;
        }
        SLog.d(TAG, "execDownload");
        downloadPending = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    download(true);
                } finally {
                    downloadPending = false;
                }
            }
        }.start();
    }

    /**
     * 下载视频
     * 
     * @param       updateOnly 为true时通过VMind获取下载地址, 否则使用广单中的下载地址
     */
    private static void download(boolean updateOnly) {
        // Returns early unless Wi-Fi is connected, a request is saved and the order set is not
        // empty.
        SLog.d(TAG, "download: " + updateOnly);
        if (!SystemUtil.isWifiConnected()) {
            return;
        }
        if (adRequest == null || adOrder == null) {
            return;
        }
        if (Utils.isEmpty(adOrder.adItems)) {
            return;
        }
        // Works on a copy, so removing entries while filtering leaves adOrder.adItems unchanged.
        ArrayList<AdItem> itemlist = new ArrayList<AdItem>(adOrder.adItems);
        /**
         * 过滤——>只下载尚未缓存的视频广告
         */
        Iterator<AdItem> iterator = itemlist.iterator();
        SLog.d(TAG, "before filter: " + itemlist);
        while (iterator.hasNext()) {
            AdItem item = iterator.next();
            // Keeps only video orders (oid other than 1) with no cached file; null items, oid-1
            // items and already cached videos are removed.
            if (item != null && item.getOid() != 1) {
                String fileName = getFileName(item.getVid());
                SLog.d(TAG, "checkCache:" + fileName);
                if (TextUtils.isEmpty(fileName)) {
                    continue;
                }
            }
            iterator.remove();
        }
        SLog.d(TAG, "after filter: " + itemlist);
        if (Utils.isEmpty(itemlist)) {
            SLog.d(TAG, "items is EMPTY!");
            return;
        }
        ArrayList<UrlItem> urlList;
        // With updateOnly false, each order's own URL list, size and md5 become one UrlItem.
        if (!updateOnly) {
            urlList = new ArrayList<VidInfo.UrlItem>(itemlist.size());
            for (AdItem item : itemlist) {
                if (item == null) {
                    continue;
                }
                UrlItem urlItem = new UrlItem(item.getUrlList(), item.getVid(),
                        item.getFileSize(), item.getMd5());
                urlList.add(urlItem);
            }
        } else {
            urlList = getVMind(itemlist);
        }
        SLog.d(TAG, "download urlList" + urlList);
        if (Utils.isEmpty(urlList)) {
            return;
        }
        // The downloader is started before any tasks are queued. Each UrlItem contributes only its
        // first URL, and only when that URL is http and the vid is not empty.
        OfflineDownload.get().start();

        String fmt = adRequest.getFmt();

        for (UrlItem urlItem : urlList) {
            if (urlItem == null) {
                continue;
            }
            ArrayList<String> urlStringList = urlItem.getUrlList();
            if (Utils.isEmpty(urlStringList)) {
                continue;
            }
            String vid = urlItem.getVid();
            String url = urlStringList.get(0);
            if (TextUtils.isEmpty(vid) || !Utils.isHttpUrl(url)) {
                continue;
            }
            SLog.d(TAG, "download ready: " + vid);
            // The task gets both the final and the temporary path, built from the same vid and the
            // format of the shared request, plus the expected md5.
            OfflineFetchRunnable fetchRunnable = new OfflineFetchRunnable(vid,
                    generateFileName(vid, fmt),
                    generateTempFileName(vid, fmt), url,
                    urlItem.getMd5());
            OfflineDownload.get().execute(fetchRunnable);
        }
    }

    private static boolean isValidOfflineResponse(AdResponse response) {
        if (response == null) {
            return false;
        }
        if (response instanceof OfflineResponse) {
            OfflineResponse offlineResponse = (OfflineResponse) response;
            // An OfflineResponse whose r90 is not an http URL is rejected, so no part of it is
            // stored.
            return Utils.isHttpUrl(offlineResponse.r90);
        }
        return false;
    }

    /**
     * 添加索引信息
     */
    private static void addIndex(ArrayList<Index> indexs) {
        SLog.d(TAG, "addIndex: " + indexs);
        // The old index entries are cleared rather than merged. A null or empty list therefore
        // saves an empty index, which getAdResponse() answers with a single r90 placeholder.
        if (adIndex == null) {
            SLog.d(TAG, "addIndex EMPTY!");
            adIndex = new OfflineAdIndex();
        } else {
            SLog.d(TAG, "addIndex old: " + adIndex.indexes);
            adIndex.indexes.clear();
        }
        if (!Utils.isEmpty(indexs)) {
            adIndex.indexes.addAll(indexs);
        }
        SLog.d(TAG, "addIndex new: " + adIndex.indexes);
        save(adIndex, FILE_AD_INDEX);
    }

    /**
     * Overwrites dataDir/fileName with the Java-serialized object. It returns silently when the
     * directory is missing, and I/O errors are only logged.
     */
    private static void save(Object obj, String fileName) {
        SLog.d(TAG, "save: " + obj);
        if (obj == null) {
            return;
        }
        String dir = getDataDir();
        if (dir == null) {
            return;
        }
        File fileDir = new File(getDataDir());
        if (!fileDir.exists()) {
            return;
        }
        if (!fileDir.isDirectory()) {
            return;
        }
        File file = new File(fileDir, fileName);
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream outputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            outputStream = new ObjectOutputStream(fileOutputStream);
            outputStream.writeObject(obj);
            outputStream.flush();
            SLog.d(TAG, "save SUC-->" + file.getAbsolutePath());
        } catch (IOException e) {
            SLog.e(TAG, "save offline:" + e);
        } finally {
            // The object stream is closed before the file stream it wraps; close errors are
            // ignored.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 获得离线广单
     */
    private static void getAdOrders() {
        // Leaves adOrder as it was when the file is missing, unreadable or holds another type.
        // Every Throwable, including class mismatches, is caught.
        String path = getDataDir();
        if (path == null) {
            SLog.d(TAG, "getDataDir() == null");
            return;
        }
        File fileDir = new File(getDataDir());
        if (!fileDir.exists() || !fileDir.isDirectory()) {
            SLog.d(TAG, "!file.exists() || !file.isDirectory()");
            return;
        }
        File file = new File(fileDir, FILE_AD_ORDERS);
        if (!file.exists() || !file.isFile()) {
            SLog.d(TAG, "FILE_AD_ORDERS NULL");
            return;
        }
        FileInputStream inputStream = null;
        ObjectInputStream objectInputStream = null;

        try {
            inputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(inputStream);
            Object obj = objectInputStream.readObject();
            if (obj instanceof OfflineAdOrder) {
                adOrder = (OfflineAdOrder) obj;
            }
        } catch (Throwable e) {
            SLog.e(TAG, "recovery: " + e);
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // Orders loaded from disk are pruned of expired entries at once; the pruned set is not
        // saved here.
        if (adOrder != null) {
            adOrder.removeExpired();
        }
    }

    /**
     * 获取索引文件
     */
    private static void getAdIndex() {
        // Same load pattern as getAdOrders(), but the loaded index is used as is, with no pruning.
        SLog.d("getAdIndex1");
        String path = getDataDir();
        if (path == null) {
            SLog.d(TAG, "getDataDir() == null");
            return;
        }
        File fileDir = new File(getDataDir());
        if (!fileDir.exists() || !fileDir.isDirectory()) {
            SLog.d(TAG, "!file.exists() || !file.isDirectory()");
            return;
        }
        File file = new File(fileDir, FILE_AD_INDEX);
        if (!file.exists() || !file.isFile()) {
            SLog.d(TAG, "FILE_AD_INDEX NULL");
            return;
        }
        FileInputStream inputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            inputStream = new FileInputStream(file);
            SLog.d("getAdIndex2");
            objectInputStream = new ObjectInputStream(inputStream);
            SLog.d("getAdIndex3");
            Object obj = objectInputStream.readObject();
            SLog.d("getAdIndex4:" + obj);
            if (obj instanceof OfflineAdIndex) {
                SLog.d("getAdIndex5");
                adIndex = (OfflineAdIndex) obj;
            }
        } catch (Throwable e) {
            SLog.e(TAG, "recovery: " + e);
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 根据播放索引， 获取对应的广告信息
     * 
     * @param request
     * @return
     */
    public static OfflineResponse getAdResponse(AdRequest request) {
        if (request == null) {
            return null;
        }
        // Every call resets the backoff to DEF_UPDATE_INTERVAL before anything else. Without a
        // saved r90Url the result is null, not an empty response.
        int videoDuration = request.getVideoDura();
        SLog.d(TAG, "getAdResponse: " + videoDuration + adOrder);
        SLog.d(TAG, "getAdResponse: " + adIndex);
        /**
         * 每次使用缓存的时候， ～Reset
         */
        resetUpdateInternal();
        /**
         * 判断R90_
         */
        if (TextUtils.isEmpty(r90Url)) {
            return null;
        }
        OfflineResponse adResponse = new OfflineResponse(request, "", "", 1);

        OfflineRule rule = AdConfig.getInstance()
                .getOfflineRule(videoDuration);
        SLog.d(TAG, "getAdResponse: " + rule);
        // A missing rule, or one allowing no ads for this duration, returns a response with error
        // 605 and no items.
        if (rule == null || rule.getAdSum() <= 0) {
            adResponse.code = new ErrorCode(605, "The duration of current video is shorter than the MinVideoDurationForAd.");
            return adResponse;
        }
        /**
         * 判断索引
         */
        if (adIndex == null || Utils.isEmpty(adIndex.indexes)) {
            AdItem item = new AdItem();
            item.setOid(1);
            item.setLcount(1);
            item.setReportItem(new ReportItem(r90Url, 0));
            AdItem[] items = new AdItem[1];
            items[0] = item;
            adResponse.setAdItemArray(items);
            return adResponse;
        }
        /**
         * 判断广单
         */
        if (adOrder == null || Utils.isEmpty(adOrder.adItems)) {
            AdItem[] items = new AdItem[adIndex.indexes.size()];
            adResponse.setAdItemArray(items);
            int i = 0;
            AdItem item;
            for (Index index : adIndex.indexes) {
                item = new AdItem();
                item.setOid(1);
                item.setLcount(index.lcount);
                item.setReportItem(new ReportItem(r90Url, 0));
                items[i++] = item;
            }
            return adResponse;
        }
        ArrayList<AdItem> itemList = new ArrayList<AdItem>();
        AdItem item;
        Index index;
        ArrayList<AdItem> filterItems;
        /**
         * 已缓存视频广告的累计时长（秒）
         */
        int backgroundDuration = 0;

        String urlBackgroud = null;

        // -1 until a video order is met, 0 after the first one, then +1 for each cached video. So
        // 0 at the end means video orders were found but none was cached.
        int fileIndex = -1;

        // Slots run from 1 up to the smaller of the index size and rule.getAdSum(), e.g. five
        // indexes with a limit of three gives slots 1 to 3.
        int minSum = Math.min(adIndex.indexes.size(), rule.getAdSum());

        for (int i = 1; i <= minSum; i++) {
            index = adIndex.getIndex(i);
            /**
             * 判断是否打底
             */
            if (backgroundDuration >= rule.getAdDura()) {
                if (urlBackgroud == null) {
                    urlBackgroud = r90Url.replace("?o=90", "?o=96").replace(
                            "&o=90", "&o=96");
                }
                item = new AdItem();
                item.setOid(1);
                ReportItem backgroudReportItem = new ReportItem(urlBackgroud,
                        0);
                item.setReportItem(backgroudReportItem);
                itemList.add(item);
                continue;
            }
            // A missing index slot or no matching order ends the loop and returns the response
            // with no item array set; items gathered so far are dropped.
            if (index == null) {
                return adResponse;
            }
            // Candidate orders come from the slot's oid list, and the slot's playRound and sum
            // pick one of them.
            filterItems = adOrder.getTodayOrders(index.oidList);
            item = adOrder.getOrder(index.playRound, index.sum, filterItems);
            if (item == null) {
                return adResponse;
            }
            SLog.d(TAG, "item: " + item);
            item.setLcount(i);

            if (item.getOid() != 1) {
                if (fileIndex < 0) {
                    fileIndex = 0;
                }
                /**
                 * 视频广告
                 */
                String savePath = getFileName(item.getVid());
                SLog.d(TAG, "cacheFile: " + savePath);
                boolean isCache = !TextUtils.isEmpty(savePath);

                /**
                 * 上报cache
                 */
                CacheHit saveHit = new CacheHit(item.getVid(), adRequest.getFmt(), isCache);
                // Each video order records a cache hit or miss in the request's monitor, whether
                // or not it ends up in the result.
                request.getAdMonitor().getVideoCacheStat()
                        .addCacheHit(saveHit);

                // 未缓存的视频广告不加入结果
                if (!isCache) {
                    continue;
                }
                fileIndex++;
                backgroundDuration += (item.getDuration() / 1000);
                // The cached file path serves as both the save path and the only URL, so playback
                // reads the local file.
                AdVideoItem videoItem = new AdVideoItem(item.getVid(),
                        adRequest.getFmt());
                videoItem.setSavePath(savePath);
                videoItem.setDuration(item.getDuration());
                ArrayList<String> saveList = new ArrayList<String>(1);
                saveList.add(savePath);
                videoItem.setUrlList(saveList);
                videoItem.setIsCache(true);

                item.setAdVideoItem(videoItem);
            }
            itemList.add(item);
        }
        String json = "response:" + itemList.toString();
        SLog.d(TAG, json);
        if (itemList.size() > 0) {
            AdItem[] itemArray = new AdItem[itemList.size()];
            itemList.toArray(itemArray);
            adResponse.setAdItemArray(itemArray);
        } else {
            // Error 132 is set only when the result is empty and video orders were found but none
            // was cached.
            if(fileIndex == 0){
                adResponse.code = new ErrorCode(132, "network status is unavailable, no ad due to no cache");
            }
        }
        return adResponse;
    }

    /**
     * Gathers the distinct non-empty vids and joins them with "|": {"a","b"} gives "a|b" or "b|a",
     * since HashSet order is not fixed.
     */
    private static ArrayList<UrlItem> getVMind(ArrayList<AdItem> items) {
        if (adRequest == null) {
            return null;
        }
        HashSet<String> vidSet = new HashSet<String>();
        for (AdItem item : items) {
            if (item == null) {
                continue;
            }
            String vid = item.getVid();
            if (TextUtils.isEmpty(vid)) {
                continue;
            }
            vidSet.add(vid);
        }
        if (Utils.isEmpty(vidSet)) {
            return null;
        }
        String vids = TextUtils.join("|", vidSet);
        // These setters change the shared adRequest, so the offline, ad type and cache values stay
        // on it for later uses.
        adRequest.setOffline(3);
        adRequest.setAdType(AdView.TYPE_LOADING);
        adRequest.setCache(true);
        VidInfo vidInfo = new VidInfo(adRequest, vids);
        ArrayList<UrlItem> urlItem = vidInfo.getUrlItemList();
        SLog.d(TAG, "Offline: " + urlItem);
        return urlItem;
    }

    private static String generateTempFileName(String vid, String fmt) {
        String dir = AdVideoCache.getCacheDir();
        if (dir == null) {
            return null;
        }
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        // No separator is added, so the path is joined directly onto the string getCacheDir()
        // returns. The ".mp4.ol.tmp" ending differs from the final ".ol.mp4".
        return dir + vid + "_" + fmt + VIDEO_OFFLINE_TMP_SUFFIX;
    }

    private static String generateFileName(String vid, String fmt) {
        String dir = AdVideoCache.getCacheDir();
        if (dir == null) {
            return null;
        }
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        return dir + vid + "_" + fmt + VIDEO_OFFLINE_SUFFIX;
    }

    /**
     * Restores state in order: request, orders (pruned of expired ones), index, then r90Url. A
     * missing piece stays null.
     */
    private static void recovery() {
        SLog.d(TAG, "recovery");
        // 1.AdRequest
        getRequest();
        SLog.d(TAG, "recovery: " + adRequest);
        // 2.AdOrder
        getAdOrders();
        SLog.d(TAG, "recovery: " + adOrder);
        // 3.AdIndex
        getAdIndex();
        SLog.d(TAG, "recovery: " + adIndex);
        // 4.r90Url

        if (getSP() != null) {
            r90Url = getSP().getString(SP_KEY_R90, null);
        }
        SLog.d(TAG, "recovery: " + r90Url);
    }

    /**
     * Returns false without network or preferences. It returns true when the saved interval has
     * passed since the last update, or when the clock reads earlier than the last update.
     */
    public static boolean shoudleUpdate() {
        SLog.d(TAG, "shoudleUpdate");
        if (!SystemUtil.isNetworkAvailable()) {
            SLog.d(TAG, "NetworkUNAvailable");
            return false;
        }
        if (getSP() == null) {
            return false;
        }
        long updateInternal = getSP().getLong(SP_KEY_UPDATE_INTERVAL,
                DEF_UPDATE_INTERVAL);
        long currentTime = System.currentTimeMillis();
        long lastUpdate = getSP().getLong(SP_KEY_LAST_UPDATE, 0);
        long delt = currentTime - lastUpdate;

        String info = "Update->" + updateInternal + "--" + delt;
        SLog.d(TAG, info);
        // Example: with an interval of 7,200,000 and an elapsed time of 3,600,000, it is not yet
        // due and the interval stays unchanged.
        if (currentTime > lastUpdate && delt < updateInternal) {
            // 未到更新时间
            return false;
        }
        // A due update doubles the saved interval, 2 h to 4 h to 8 h and so on, capped at 7 days.
        // The last-update time is only written later, by onGetResponse().
        updateInternal = Math.min(MAX_UPDATE_INTERVAL, updateInternal * 2);
        getSP().edit().putLong(SP_KEY_UPDATE_INTERVAL, updateInternal).commit();
        // 应该更新
        return true;
    }

    /**
     * Looks up a cached file for the vid in the shared request's format, first with flag false and
     * then with true. Returns the first non-empty name, or null.
     */
    private static String getFileName(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        String saveName = AdVideoCache.getCacheFileName(vid, adRequest.getFmt(), false);
        if (!TextUtils.isEmpty(saveName)) {
            return saveName;
        }
        saveName = AdVideoCache.getCacheFileName(vid, adRequest.getFmt(), true);
        if (!TextUtils.isEmpty(saveName)) {
            return saveName;
        }
        return null;
    }

    private static void getRequest() {
        if (getSP() != null) {
            // The string is null when nothing was saved, and AdRequest.fromString() then decides
            // what adRequest becomes.
            String requestString = getSP().getString(SP_KEY_REQUEST, null);
            adRequest = AdRequest.fromString(requestString);
        }
    }

    private static void setUpdateTime() {
        if (getSP() != null) {
            SLog.d(TAG, "setUpdateTime: " + System.currentTimeMillis());
            getSP().edit().putLong(SP_KEY_LAST_UPDATE, System.currentTimeMillis()).commit();
        }
    }

    /**
     * Updates memory and preferences together, so the value survives a restart through recovery().
     */
    public static void setR90Url(String r90Url) {
        OfflineManager.r90Url = r90Url;
        if (getSP() != null) {
            getSP().edit().putString(SP_KEY_R90, r90Url).commit();
        }
    }

    /**
     * Writes the default interval back, so the next due update waits 2 hours again.
     */
    public static void resetUpdateInternal() {
        if (getSP() != null) {
            getSP().edit().putLong(SP_KEY_UPDATE_INTERVAL, DEF_UPDATE_INTERVAL).commit();
        }
    }

    public static String getR90Url() {
        return r90Url;
    }

    /**
     * 是否是离线广单中的视频
     * 
     * @param vid
     * @return
     */
    public static boolean isCPDVideo(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return false;
        }
        if (adOrder == null) {
            return false;
        }
        if (Utils.isEmpty(adOrder.adItems)) {
            return false;
        }
        for (AdItem item : adOrder.adItems) {
            if (item == null) {
                continue;
            }
            if (vid.equalsIgnoreCase(item.getVid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetched lazily from Utils and then kept; save() and the loaders call it each time.
     */
    private static String getDataDir() {
        if (dataDir == null) {
            dataDir = Utils.getInnerStoragePath();
        }
        return dataDir;
    }

    private static SharedPreferences getSP() {
        if (sp == null) {
            sp = Utils.getSp(SER_NAME, 0);
        }
        return sp;
    }

    /**
     * One ad slot in the play index, serialized inside OfflineAdIndex. The fixed serialVersionUID
     * keeps saved files readable while this class stays compatible.
     */
    public static class Index implements Serializable {
        private static final long serialVersionUID = -7087398694194028585L;
        String adType;
        int lcount; // 第几支广告
        /**
         * Starts at a random value in [0, 65536), so different installs begin their rotation at
         * different points.
         */
        int playRound = (int) (Math.random() * ROUND_SUM); // 轮训第几次
        int sum; // 命中索引
        ArrayList<String> oidList = new ArrayList<String>(4);

        /**
         * 由参数构建索引, sum或lcount不是数字时返回null
         * 
         * @param sum
         * @param lcount
         * @param adType
         * @param oids 以逗号分隔的oid
         * @return
         */
        public static Index fromParams(String sum, String lcount,
                String adType, String oids) {
            // Returns null unless sum and lcount are both numeric. oids is split on commas:
            // "11,22" becomes ["11", "22"], and an empty oids leaves the list empty.
            if (!Utils.isNumeric(sum) || !Utils.isNumeric(lcount)) {
                return null;
            }
            Index index = new Index();
            if (!TextUtils.isEmpty(oids)) {
                String[] oidArray = oids.split(",");
                if (oidArray != null && oidArray.length > 0) {
                    for (String o : oidArray) {
                        index.oidList.add(o);
                    }
                }
            }
            index.lcount = Integer.parseInt(lcount);
            index.adType = adType;
            index.sum = Integer.parseInt(sum);
            return index;
        }

        public void setLcount(int lcount) {
            this.lcount = lcount;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }

        @Override
        public String toString() {
            // Format is adType-lcount-playRound-sum-oidList, e.g. "x-2-100-3-[11, 22]".
            return adType + "-" + lcount + "-" + playRound + "-" + sum + "-"
                    + oidList;
        }
    }
}
