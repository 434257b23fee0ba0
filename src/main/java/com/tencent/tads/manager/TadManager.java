/*
 * Singleton that keeps the in-memory ad state and saves it through TadCache when the app goes to
 * the background or stop runs. That state is splash items keyed by date, today's channel items and
 * photo item, orders keyed by oid, and today's play-round counters. getInstance builds it once and
 * loads the cache, then starts it whenever it is not running: cookies load, the connectivity
 * receiver and front/back listener register, the config refreshes, and splash ads may be
 * requested. Reads pick orders from an item's order array by advancing a round counter modulo the
 * array length. They skip "1" placeholders and orders over their pv limit, and report a cache
 * status to TadMonitor. Network requests are throttled per tag through the timestamps in
 * requestMap.
 */
package com.tencent.tads.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tads.base.AppSwitchObserver;
import com.tencent.tads.cache.TadCache;
import com.tencent.tads.cache.TadStat;
import com.tencent.tads.cache.TadStore;
import com.tencent.tads.data.ChannelAd;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.ChannelAdRound;
import com.tencent.tads.data.SplashAd;
import com.tencent.tads.data.TadData;
import com.tencent.tads.data.TadItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPlayRound;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.fodder.TadImageManager;
import com.tencent.tads.fodder.TadVideoManager;
import com.tencent.tads.http.TadHttpService;
import com.tencent.tads.http.TadReceivedListener;
import com.tencent.tads.report.TadMonitor;
import com.tencent.tads.report.TadPing;
import com.tencent.tads.service.AdCookie;
import com.tencent.tads.service.AdPing;
import com.tencent.tads.service.AppAdConfig;
import com.tencent.tads.utility.AppInfo;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.SystemUtil;
import com.tencent.tads.utility.TadUtil;
import com.tencent.ads.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TadManager {

    private static final String TAG = "AdManager";

    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Created once and kept after stop; stop only clears isRunning, so a later getInstance runs
     * start again on the same instance without repeating init.
     */
    private static TadManager mAdManager = null;

    private Context mContext = null;

    /**
     * Holds only today's channel items; replaced by an empty map on a day change and written back
     * under the current date by cacheAd.
     */
    private HashMap<String, ChannelAdItem> channelAdMap; // <String channel, ChannelAdItem>

    private TadItem photoAdItem;

    private TadPlayRound playRound;

    /**
     * Replaced wholesale by addSplashAd and not reset on a day change, so getSplashAd looks up the
     * entry for today's date key.
     */
    private HashMap<String, TadItem> splashAdMap; // <String date, AdItem>

    private HashMap<String, TadOrder> orderMap; // <String oid, TadOrder>

    /**
     * Date captured in init or in the last clearAdDataForDayChanged; isToday compares it with the
     * current date to detect a day rollover.
     */
    private String today; 

    /**
     * Static flag read and written only under the TadManager.class lock, in getInstance and in
     * stop's synchronized block.
     */
    private static boolean isRunning = false;

    /**
     * Maps a request tag to the time in milliseconds when shouldRequest last let that request
     * through.
     */
    private HashMap<String, Long> requestMap = new HashMap<String, Long>();

    /**
     * Because this method is static synchronized, it shares the class lock with stop, so a start
     * and a stop cannot interleave; init runs only at creation, start on the first call and after
     * every stop.
     */
    public static synchronized TadManager getInstance() {
        if (mAdManager == null) {
            mAdManager = new TadManager();
            mAdManager.init();
        } 
        if (isRunning == false) {
            isRunning = true;
            mAdManager.start();
        }
        return mAdManager;
    }


    private TadManager() {

    }

    private void init() {
        SLog.d(TAG, "init");

        try { 
            mContext = AppInfo.getApplication().getApplicationContext(); 
        } catch (Exception e) { 
            e.printStackTrace(); 
        }

        if (mContext == null) {
            SLog.v(TAG, "init mContext is null");
            return;
        }

        Utils.initParams(mContext);

        // today is set before the cache is read so the date-scoped maps (photo, channel, play
        // round) restore only today's entries; the splash and order maps restore whole.
        today = TadUtil.getTodayDate();
        TadData mAdData = TadCache.readAdData();
        if (mAdData == null) { // no cache 
            mAdData = new TadData();
        } else {
            splashAdMap = mAdData.getSplashAdMap();
            orderMap = mAdData.getOrderMap();
            if (mAdData.getPhotoAdMap() != null) {  
                photoAdItem = mAdData.getPhotoAdMap().get(today);
            }
            if (mAdData.getChannelMap() != null) {  
                channelAdMap = mAdData.getChannelMap().get(today); 
            }
            if (mAdData.getPlayRoundMap() != null) {  
                playRound = mAdData.getPlayRoundMap().get(today); 
            }
        }

        // Each missing field falls back to an empty object so later methods can dereference them
        // without null checks; photoAdItem alone may remain null.
        if (splashAdMap == null) {
            splashAdMap = new HashMap<String, TadItem>();
        }
        if (channelAdMap == null) {
            channelAdMap = new HashMap<String, ChannelAdItem>();
        }
        if (orderMap == null) {
            orderMap = new HashMap<String, TadOrder>();
        }

        if (playRound == null) {
            playRound = new TadPlayRound();
        }
    }

    public Context getContext() {
        return mContext;
    }

    private boolean isToday() {
        return TadUtil.getTodayDate().equals(today);
    }

    /**
     * Resets only day-scoped state; splash entries are keyed by date and orders are pruned
     * separately in removeExpiredOrder, so both maps survive a day change.
     */
    private void clearAdDataForDayChanged() {
        channelAdMap = new HashMap<String, ChannelAdItem>();
        playRound = new TadPlayRound();
        photoAdItem = null;

        today = TadUtil.getTodayDate();
    }

    /**
     * Order matters: cookies load before any request, receivers register before requests, then the
     * config refresh runs only if expired, and a splash request follows only when the config
     * enables the SDK.
     */
    private void start() {
        SLog.d(TAG, "start");

        // 启动时候 读取所有的 cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            AdCookie.getInstance().initCookie();
        }

        // Registers both the front/background listener and the connectivity receiver; mContext is
        // dereferenced here.
        registerAdReceiver(); // 也会调用网络广播

        updateConfig(false);

        if (TadConfig.getInstance().shouldUseAdSdk()) {
            updateSplashAd();
        }
    }

    private void registerAdReceiver() {
        AppSwitchObserver.register(mFrontBackgroundSwitchListener);
        IntentFilter filter = new IntentFilter(); 
        filter.addAction(CONNECTIVITY_CHANGE_ACTION); 
        mContext.registerReceiver(mAppStatusReceiver, filter);
    }

    private void unRegisterAdReceiver() {
        SLog.d(TAG, "unRegisterAdReceiver");
        // On Android, unregisterReceiver throws if the receiver is not registered; stop wraps this
        // call in a try that ignores such errors.
        if (mAppStatusReceiver != null) {
            if (mContext != null) {
                mContext.unregisterReceiver(mAppStatusReceiver);
            }
        }
        if (mFrontBackgroundSwitchListener != null) {
            AppSwitchObserver.unregister(mFrontBackgroundSwitchListener);
        }
    }

    //广播接收器
    private BroadcastReceiver mAppStatusReceiver = new BroadcastReceiver() { 
        // Any connectivity broadcast refreshes the cached network status in SystemUtil; other
        // actions are ignored.
        public void onReceive(Context context, Intent intent) { 
            String action = intent.getAction(); 
            if(CONNECTIVITY_CHANGE_ACTION.equals(action)){
                SLog.d(TAG, "network connection change");
                SystemUtil.updateNetworkStatus();
            } 
        } 
    };

    /**
     * Two gates must pass: the stored last splash update must be older than the interval
     * (configured in seconds, times 1000), and the per-tag throttle must allow it. A negative
     * delta, from a clock set back, counts as expired. Example: interval 600 gives 600000 ms; an
     * update 300000 ms ago sends nothing.
     */
    private void updateSplashAd() {
        long lastTime = TadStore.getInstance().getSplashLastUpdateTime();
        long curTime = System.currentTimeMillis();    
        long deltaTime = curTime - lastTime;   
        long time = TadConfig.getInstance().getSplashInterval() * 1000;

        String tag = TadUtil.generateReqTag("splash");
        // shouldRequest is evaluated only after the age check succeeds, so the throttle timestamp
        // is not consumed when the data is still fresh.
        if ((deltaTime < 0 || deltaTime > time) && shouldRequest(tag, time)) {
            TadExecutor.requestSplashAd();
        }
    }
    
    
    /**
     * Unlike the channel path, this requests stream ads on every call with no throttle, after
     * resetting day data if the date changed.
     */
    private void updateStreamAd() {
        if (!isToday()) {
            clearAdDataForDayChanged();
        }
        TadExecutor.requestStreamAd();
    }

    /**
     * A day change forces a request; because of the short-circuit, shouldRequest is then not
     * called and the channel tag's timestamp is left as it was.
     */
    private void updateChannelAd(String channel, TadReceivedListener adReceivedListener) {
        boolean needUpdate = false;
        if (!isToday()) { // 跨天
            clearAdDataForDayChanged();
            needUpdate = true;
        }

        String tag = TadUtil.generateReqTag(channel);
        long time = TadConfig.getInstance().getChannelInterval() * 1000;
        if (needUpdate || shouldRequest(tag, time)) { 
            TadExecutor.requestChannelAd(channel, adReceivedListener);
        }
    }

    /**
     * runImmediately sets the window to 0, so any positive elapsed time passes both the expiry
     * check and shouldRequest. Only a second call within the same millisecond is held back. The
     * last update time is stored before update runs.
     */
    synchronized public void updateConfig(boolean runImmediately) {
        SLog.d(TAG, "updateConfig runImmediately: " + runImmediately);

        long lastTime = TadConfig.getInstance().getLastUpdateTime();
        long curTime = System.currentTimeMillis();    
        long deltaTime = curTime - lastTime;   

        long time = TadConfig.getInstance().getConfigExpiredTime() * 1000;
        if (runImmediately) {
            time = 0;
        }
        if (deltaTime < 0 || deltaTime > time) {
            String tag = TadUtil.generateReqTag("config");
            if (shouldRequest(tag, time)) {
                TadConfig.getInstance().setLastUpdateTime(System.currentTimeMillis());
                TadConfig.getInstance().update(runImmediately);
            } 
        }
    }


    /**
     * Dropping a tag makes the next shouldRequest for it return true at once.
     */
    synchronized public void removeReqTag(String tag) {
        requestMap.remove(tag);
    }

    synchronized public void updateReqTag(String tag) {
        requestMap.put(tag, System.currentTimeMillis());
    }

    /**
     * Calling this consumes the slot: when it returns true it records the current time. Example
     * with time 60000: the first call stores t and returns true; at t+30000 it returns false and
     * keeps t; at t+61000 it returns true and stores the new time. A negative delta also returns
     * true.
     */
    synchronized public boolean shouldRequest(String tag, long time) {    
        if (requestMap.containsKey(tag) == false) {
            requestMap.put(tag, System.currentTimeMillis());
            return true;
        } else {
            long curTime = System.currentTimeMillis();    
            long lastTime = requestMap.get(tag);
            long deltaTime = curTime - lastTime; 
            if (deltaTime < 0 || deltaTime > time) {
                updateReqTag(tag);
                return true;
            }
        }

        return false;
    }

    /**
     * Merges into today's map; a channel already present is replaced by the new item. A null or
     * empty map is ignored.
     */
    synchronized public void addChannelAd(HashMap<String, ChannelAdItem> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        channelAdMap.putAll(map);
    }

    /**
     * Replaces every splash entry with the new set; a null or empty map leaves the existing splash
     * data untouched.
     */
    synchronized public void addSplashAd(HashMap<String, TadItem> map) {
        if (map == null || map.size() == 0) {
            return;
        }

        splashAdMap.clear();
        splashAdMap.putAll(map);
    }



    /**
     * Accepts null, which clears the photo item so photo lookups find nothing.
     */
    synchronized public void addPhotoAd(TadItem adItem) {
        photoAdItem = adItem;
    }

    synchronized public void addOrder(HashMap<String, TadOrder> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        orderMap.putAll(map);
    }

    synchronized public TadOrder getOrderByOid(String oid) {
        TadOrder order = null;
        if (orderMap != null) {
            order = orderMap.get(oid);
        }
        return order;
    }

    synchronized public ChannelAdItem getChannelAdItem(String channel) {
        return channelAdMap.get(channel);
    }


    /**
     * Round counters live in playRound, which is replaced on a day change, so they restart each
     * day.
     */
    synchronized public int getSplashRound() {
        int splashRound = playRound.getSplashRound();
        return splashRound;
    }

    synchronized public void setSplashRound(int splashRound) {
        playRound.setSplashRound(splashRound);
    }

    synchronized public int getPhotoRound() {
        int photoRound = playRound.getPhotoRound();
        return photoRound;
    }

    synchronized public void setPhotoRound(int round) {
        playRound.setPhotoRound(round);
    }
	
	/**
	 * Photo ads use the single global photo round rather than a per-channel one. For other types,
	 * a missing channel entry is created with its defaults and 0 returned. A null round map is
	 * replaced by an empty one, also returning 0, so the channel entry is only created on the next
	 * call. Unknown types return 0.
	 */
	synchronized public int getChannelRound(String channel, int adType) {
        int adRound = 0;
        if (adType == TadUtil.LOID_PHOTOS) {
            adRound = getPhotoRound();
        } else {
            
            HashMap<String, ChannelAdRound> roundMap = playRound.getChannelRoundMap();
            if (roundMap != null) {
                ChannelAdRound item = roundMap.get(channel);
                if (item != null) { // exist
                    switch (adType) {
                        case TadUtil.LOID_PIC: // pic ad
                            adRound = item.getPicRound();
                            break;
                        case TadUtil.LOID_TEXT: // text ad
                            adRound = item.getTextRound();
                            break;
                        case TadUtil.LOID_FOCUS: // focus ad
                            adRound = item.getFocusRound();
                            break;
                        case TadUtil.LOID_COMMENT: // comment ad
                            adRound = item.getCommentRound();
                            break;
                        case TadUtil.LOID_PHOTOS: // photo ad
                            adRound = item.getPhotoRound();
                            break;
                    }
                } else {
                    item = new ChannelAdRound();
                    roundMap.put(channel, item);
                }
            } else {
                playRound.setChannelRoundMap(new HashMap<String, ChannelAdRound>());
            }
        }

        return adRound;
    }


    /**
     * Writes only when the round map and the channel's entry already exist; getAdFodderByAdItem
     * calls getChannelRound first to create them. On the call that only created the map, the new
     * round is not stored.
     */
    synchronized public void setChannelRound(String channel, int adType, int adRound) {
        if (adType == TadUtil.LOID_PHOTOS) {
            setPhotoRound(adRound);
        } else {
            HashMap<String, ChannelAdRound> roundMap = playRound.getChannelRoundMap();
            if (roundMap != null) {
                ChannelAdRound item = roundMap.get(channel);
                if (item != null) { // exist
                    switch (adType) {
                        case TadUtil.LOID_PIC: // pic ad
                            item.setPicRound(adRound);
                            break;
                        case TadUtil.LOID_TEXT: // text ad
                            item.setTextRound(adRound);
                            break;
                        case TadUtil.LOID_FOCUS: // focus ad
                            item.setFocusRound(adRound);
                            break;
                        case TadUtil.LOID_COMMENT: // comment ad
                            item.setCommentRound(adRound);
                            break;
                        case TadUtil.LOID_PHOTOS: // photo ad
                            item.setPhotoRound(adRound);
                            break;
                    }
                }
            }
        }
    }


    /**
     * Collects the first resource URL of every known order across all dates' splash items,
     * skipping "1" placeholders and oids with no order; an oid listed more than once yields
     * repeated URLs.
     */
    synchronized public ArrayList<String> getSplashImageUrls() {
        ArrayList<String> urlList = new ArrayList<String>();
        for(Map.Entry<String, TadItem> entry : splashAdMap.entrySet()) {        
            TadItem adItem = entry.getValue();
            String[] orderArray = adItem.getOrderArray();
            if (orderArray != null) {
                int len = orderArray.length;
                for (int i = 0; i < len; i++) {
                    String order = orderArray[i];
                    if ("1".equals(order) == false) { // not empty order
                        TadOrder adOrder = orderMap.get(order);   
                        if (adOrder != null) {
                            urlList.add(adOrder.getResourceUrl0());
                        }
                    }
                }
            }
        }
        return urlList;
    }

    /**
     * Chooses the video id when isVideo is set, otherwise the second resource URL;
     * TextUtils.isEmpty drops both null and empty values.
     */
    synchronized public ArrayList<String> getSplashUrls(boolean isVideo) {
        ArrayList<String> urlList = new ArrayList<String>();

        for(Map.Entry<String, TadItem> entry : splashAdMap.entrySet()) {        
            TadItem adItem = entry.getValue();
            String[] orderArray = adItem.getOrderArray();
            if (orderArray != null) {
                int len = orderArray.length;
                for (int i = 0; i < len; i++) {
                    String order = orderArray[i];
                    if ("1".equals(order) == false) { // not empty order
                        TadOrder adOrder = orderMap.get(order);   
                        if (adOrder != null) {
                            String url = "";
                            if (isVideo) {
                                url = adOrder.getVid();
                            } else {
                                url = adOrder.getResourceUrl1();
                            }
                            if (adOrder != null && TextUtils.isEmpty(url) == false) {
                                urlList.add(url);
                            }
                        }
                    }
                }
            }
        }

        return urlList;
    }


    /**
     * Returns null unless the SDK and advertiser splash are both enabled. The splash round
     * advances on every call, even when no ad results, and the order at round % len is tried as
     * video, then H5, then image. cacheStatus is -1 with no item for today, 0 with an item but
     * nothing usable, and 1 once an ad is built. Example: round 42 with 3 orders picks index 0.
     */
    synchronized public SplashAd getSplashAd() {
        SplashAd splashAd = null;
        if (TadConfig.getInstance().shouldUseAdSdk() && TadConfig.getInstance().useAdvertSplash()) {
            String key = null;
            TadItem adItem = splashAdMap.get(TadUtil.getTodayDate());   
            int cacheStatus = -1;
            String oid = null;
            TadOrder adOrder = null;
            if (adItem != null) {
                cacheStatus = 0;
                String[] orderArray = adItem.getOrderArray();
                // An empty order array leaves adOrder null, so none of the three branches below
                // run and the status stays 0.
                if (orderArray != null && orderArray.length > 0) {
                    int len = orderArray.length;
                    int splashRound = getSplashRound();
                    splashRound = calPlayRound(splashRound);
                    setSplashRound(splashRound);

                    int round = splashRound % len;
                    SLog.d(TAG, "SplashAdRound round: " + round);

                    oid = orderArray[round];
                    adOrder = orderMap.get(oid);   
                }   

            } 

            // video
            if (adOrder != null && TextUtils.isEmpty(adOrder.getVid()) == false) {
                if (TadVideoManager.get().canPlayVideo() == false) {
                    TadMonitor.getInstance().reqSplashVideoCacheLog(oid, 0, 0, 0, 0, 0);
                } else {
                    if (TadVideoManager.get().validateFile(adOrder.getVid()) == false) {
                        TadMonitor.getInstance().reqSplashVideoCacheLog(oid, 1, 0, 0, 0, 0);
                    } else if (hasOrderReachLimit(adOrder)) {
                        TadMonitor.getInstance().reqSplashVideoCacheLog(oid, 1, 1, 0, 0, 0);
                    } else {
                        TadMonitor.getInstance().reqSplashVideoCacheLog(oid, 1, 1, 1, 0, 0);
                        key = adOrder.getVid();
                        cacheStatus = 1;

                        splashAd = new SplashAd();
                        splashAd.setTitle(adOrder.getTitle());
                        splashAd.setDesc(adOrder.getAbstract());
                        splashAd.setUrl(adOrder.getUrl());
                        splashAd.setTimelife(adOrder.getTimelife());

                        String path = TadVideoManager.get().getFileName(key);
                        SLog.d(TAG, "getSplashAd path " + path);
                        splashAd.setVideoPath(path); 
                        splashAd.setVideoTimelife(adOrder.getVideoTimeLife());
                        splashAd.setFlowDirection(adOrder.getFlowDirection());
                        splashAd.setLandType(adOrder.getOpenType());
                        splashAd.setLinkToId(adOrder.getVideoVid());
                        splashAd.setAdOrder(adOrder);
                    }
                } 
            }

            // Runs independently of the video branch; if it also passes, it replaces the video ad
            // and key. The cached H5 file is looked up by the MD5 of the second resource URL.
            if (adOrder != null && TextUtils.isEmpty(adOrder.getResourceUrl1()) == false) {
                if (TadH5Manager.get().canPlayH5() == false) {
                    AdPing.doExcptionPing(TadUtil.ExpSplashH5.deviceApiLevelLow.name());
                } else {
                    String creativeMd5 = TadUtil.toMd5(adOrder.getResourceUrl1());
                    if (TadH5Manager.get().validateFile(creativeMd5) == false) {
                        AdPing.doExcptionPing(TadUtil.ExpSplashH5.creativeMd5Fail.name());
                    } else if (hasOrderReachLimit(adOrder)) {
                        AdPing.doExcptionPing(TadUtil.ExpSplashH5.orderLimit.name());
                    } else {
                        key = creativeMd5;
                        cacheStatus = 1;

                        splashAd = new SplashAd();
                        splashAd.setTitle(adOrder.getTitle());
                        splashAd.setDesc(adOrder.getAbstract());
                        splashAd.setUrl(adOrder.getUrl());
                        splashAd.setTimelife(adOrder.getTimelife());
                        String path = TadH5Manager.get().getFileName(key);
                        SLog.d(TAG, "getSplashAd path " + path);
                        splashAd.setH5Path(path); 
                        splashAd.setH5Timelife(adOrder.getH5Timelife());
                        splashAd.setFlowDirection(adOrder.getFlowDirection());
                        splashAd.setLandType(adOrder.getOpenType());

                        splashAd.setLinkToId(adOrder.getVideoVid());
                        splashAd.setAdOrder(adOrder);
                    }
                }
            }

            // Image fallback runs only when neither earlier branch set key; only the image bounds
            // are decoded, to fill in width and height.
            if (adOrder != null && TextUtils.isEmpty(key)) {
                key = adOrder.getResourceUrl0();
                if (TadImageManager.get().validateFile(key)==false || hasOrderReachLimit(adOrder)) {
                } else {
                    cacheStatus = 1;
                    splashAd = new SplashAd();
                    splashAd.setTitle(adOrder.getTitle());
                    splashAd.setDesc(adOrder.getAbstract());
                    splashAd.setUrl(adOrder.getUrl());
                    splashAd.setTimelife(adOrder.getTimelife());

                    BitmapFactory.Options options = TadImageManager.get().decodeBitmapBounds(key);
                    splashAd.setWidth(options.outWidth);
                    splashAd.setHeight(options.outHeight);
                    splashAd.setFlowDirection(adOrder.getFlowDirection());
                    splashAd.setLandType(adOrder.getOpenType());

                    splashAd.setLinkToId(adOrder.getVideoVid());
                    splashAd.setAdOrder(adOrder);
                }
            }

            // Reports one cache status per call, whatever branch produced the result.
            TadMonitor.getInstance().reqCacheLog(null, "splash", cacheStatus);
        } else {
            SLog.d(TAG, "getSplashAd not use ad sdk");
        }

        return splashAd;
    }

    /**
     * Zero means the counter has not started, so it begins at a random value from 0 to 99 to vary
     * which order plays first; otherwise it advances by one. Example: 0 becomes, say, 57, which
     * picks index 1 of 4 orders, and the next call gives 58 and index 2.
     */
    private int calPlayRound(int adRound) {
        if (adRound == 0) {
            double f = Math.random();
            adRound = (int)(f * 100); 
        } else {
            adRound = adRound + 1;
        }

        return adRound;
    }

    /**
     * The refresh is only triggered here; the returned ads come from what is cached at the time of
     * the call. Focus ads yield at most one order through the round counter, while stream ads
     * return every eligible order.
     */
    synchronized public ChannelAd getChannelAd(String channel, TadReceivedListener adReceivedListener, boolean shouldUpdate) {
        if (shouldUpdate) {
            updateChannelAd(channel, adReceivedListener);
            updateSplashAd();
        }

        ChannelAd channelAd = new ChannelAd();
        channelAd.setFocusAds(getChannelBufferedAd(channel, TadUtil.LOID_FOCUS));
        channelAd.setStreamAds(getStreamBufferedAd(channel)); 
        return channelAd;
    }



    // 情景1 有缓存
    // 情景2 无缓存，需要拉取，但是拉取后又没有合适的
    // 情景3 无缓存，需要拉取，拉取后有合适的
    public ArrayList<TadOrder> getFocusAd(String channel, TadReceivedListener adReceivedListener) {
        // Triggers channel and splash refreshes, then returns the single round-robin focus order
        // or an empty or null list.
        ArrayList<TadOrder> orderList = null;
        orderList = getChannelAd(channel, TadUtil.LOID_FOCUS, adReceivedListener);
        return orderList;
    }



    /**
     * Reads the cache only and sends no request; returns null for a null channel or when the
     * channel has no item.
     */
    public ArrayList<TadOrder> getFocusBufferedAd(String channel) {
        ArrayList<TadOrder> orderList = null;
        orderList = getChannelBufferedAd(channel, TadUtil.LOID_FOCUS);
        return orderList;
    }




    /**
     * Not synchronized, unlike the other readers. Keeps each order that exists, is not a "1"
     * placeholder, is under its pv limit and has seq above 1. Only the first order per seq is
     * kept. Never returns null. Example: oids a, 1, b, c with seqs 3, 3, 5 keep a and c, and drop
     * b as a repeated seq 3.
     */
    public ArrayList<TadOrder> getStreamBufferedAd(String channel) {
        ChannelAdItem item = channelAdMap.get(channel);   
        ArrayList<TadOrder> orderList = new ArrayList<TadOrder>();
        int cacheStatus = -1;
        if (item != null) {
            if (item.getStreamAd() != null) {
                cacheStatus = 0;
                TadItem adItem = item.getStreamAd();
                String[] orderArray = adItem.getOrderArray();
                if (orderArray != null && orderArray.length > 0) {

                    ArrayList<Integer> seqList = new ArrayList<Integer>(orderArray.length);
                    for (String oid: orderArray) {
                        if ("1".equals(oid) == false) { // not empty order 
                            TadOrder adOrder = orderMap.get(oid);   
                            if (adOrder != null) {
                                if (hasOrderReachLimit(adOrder) == false) {
                                    SLog.d("streamAd:" + adOrder);
                                    int seq = adOrder.getSeq();
                                    if (seq > 1) { // seq must be greater than 1
                                        if (seqList.contains(adOrder.getSeq()) == false) {
                                            cacheStatus = 1;
                                            seqList.add(adOrder.getSeq());
                                            orderList.add(adOrder);
                                        }
                                    }
                                } 
                            }
                        }
                    }
                    // Sorting is done only when there are at least two orders; the order comes
                    // from ItemComparator.
                    if (orderList.size() > 1) { 
                        ItemComparator comparator = new ItemComparator();
                        Collections.sort(orderList, comparator);
                    }
                }   
            }

        }
        TadMonitor.getInstance().reqCacheLog(channel, "stream", cacheStatus);
        return orderList;
    }






    /**
     * Returns null, not an empty list, for a null channel or when no item applies; an empty list
     * means an item existed but its chosen slot gave no order. Photo ads do not need a channel
     * item because they come from photoAdItem.
     */
    synchronized private ArrayList<TadOrder> getChannelBufferedAd(String channel, int adType) {
        SLog.d(TAG, "getChannelBufferedAd channel: " + channel + " adType: " + adType);
        ArrayList<TadOrder> orderList = null;

        if (channel == null) {
            return orderList;
        }

        int cacheStatus = -1;
        ChannelAdItem channelAdItem = channelAdMap.get(channel);
        TadItem adItem = null;

        String adTypeStr = TadUtil.getAdTypeStrByID(adType);

        if (channelAdItem != null || adType == TadUtil.LOID_PHOTOS) {
            switch (adType) {
                case TadUtil.LOID_PIC: // pic ad
                    adItem = channelAdItem.getPicAd();
                    break;
                case TadUtil.LOID_TEXT: // text ad
                    adItem = channelAdItem.getTextAd();
                    break;
                case TadUtil.LOID_FOCUS: // focus ad
                    adItem = channelAdItem.getFocusAd();
                    break;
                case TadUtil.LOID_COMMENT: // comment ad
                    adItem = channelAdItem.getCommentAd();
                    break;
                case TadUtil.LOID_PHOTOS: // photo ad
                    adItem = photoAdItem;
                    break;
            }
            if (adItem != null) {
                cacheStatus = 0;
                orderList = getAdFodderByAdItem(adItem, channel, adType);
            } 
        } 
        // cacheStatus becomes 1 only when an order was actually returned; an item whose slot was
        // empty or limited stays at 0.
        if (orderList != null) {
            if (orderList.size() > 0) {
                cacheStatus = 1;
                SLog.d(TAG, "getChannelAd ad list size: " + orderList.size());
            } 
        }

        TadMonitor.getInstance().reqCacheLog(channel, adTypeStr, cacheStatus);
        return orderList;
    }



    /**
     * Triggers the channel and splash refreshes before reading, so every call may start a request
     * when the throttle allows.
     */
    synchronized private ArrayList<TadOrder> getChannelAd(String channel, int adType, TadReceivedListener adReceivedListener) {
        SLog.d(TAG, "getChannelAd channel: " + channel + " adType: " + adType);

        updateChannelAd(channel, adReceivedListener);
        updateSplashAd();

        ArrayList<TadOrder> orderList = getChannelBufferedAd(channel, adType);

        return orderList;
    }





    /**
     * Returns at most one order. The round advances before the slot is checked, so placeholder "1"
     * slots and limited orders still use up a turn. Example: round 57 over [a, 1, b] lands on
     * index 0 (a), and the next call lands on index 1, the placeholder, returning an empty list.
     */
    private ArrayList<TadOrder> getAdFodderByAdItem(TadItem adItem, String channel, int adType) {
        ArrayList<TadOrder> orderList = new ArrayList<TadOrder>();
        if (adItem != null) {
            String[] orderArray = adItem.getOrderArray();
            if (orderArray != null && orderArray.length > 0) {

                int len = orderArray.length;
                int adRound = getChannelRound(channel, adType);
                adRound = calPlayRound(adRound);
                setChannelRound(channel, adType, adRound);

                int round = adRound % len;
                SLog.d(TAG, "ChannelAdRound channel: " + channel + " adType: " + adType + " adRound: " + round);

                String order = orderArray[round];
                if ("1".equals(order) == false) { // not empty order
                    TadOrder adOrder = orderMap.get(order);   
                    if (adOrder != null) { 
                        String oid = adOrder.getOid();
                        SLog.d(TAG, "getAdFodderByAdItem channel:" + channel + " adType:" + adType + " oid:" + oid);
                        if (hasOrderReachLimit(adOrder) == false) {
                            orderList.add(adOrder);
                        }
                    }
                } 
            }
        }   

        return orderList;
    }

    /**
     * Prunes orders first, then writes a snapshot with the channel items, photo item and play
     * rounds keyed by the date at save time rather than the today field; the splash and order maps
     * are saved whole.
     */
    synchronized public void cacheAd() {
        SLog.d(TAG, "cacheAd");

        removeExpiredOrder(); // remove expired orderMap

        HashMap<String, HashMap<String, ChannelAdItem>> chMap = new HashMap<String, HashMap<String, ChannelAdItem>>();
        chMap.put(TadUtil.getTodayDate(), channelAdMap);

        HashMap<String, TadPlayRound> mapMap = new HashMap<String, TadPlayRound>();
        mapMap.put(TadUtil.getTodayDate(), playRound);

        HashMap<String, TadItem> photoMap = new HashMap<String, TadItem>();
        photoMap.put(TadUtil.getTodayDate(), photoAdItem);

        TadData mAdData = new TadData();
        mAdData.setChannelMap(chMap);
        mAdData.setPhotoAdMap(photoMap);
        mAdData.setSplashAdMap(splashAdMap);
        mAdData.setOrderMap(orderMap);
        mAdData.setPlayRoundMap(mapMap);
        TadCache.cacheAdData(mAdData);
    }

    /**
     * Keeps any order referenced by a splash item of any date, as well as orders created on or
     * after the start of today; every other order is removed. Null values are left in place.
     */
    private void removeExpiredOrder() {
        SLog.v(TAG, "removeExpiredOrder");
        if (orderMap != null && orderMap.isEmpty() == false) {
            Iterator<?> iter = orderMap.entrySet().iterator();
            long todayTs = TadUtil.getTodayTimestamp();
            while (iter.hasNext()) {
                Map.Entry<?, TadOrder> entry = (Map.Entry<?, TadOrder>) iter.next();
                TadOrder adOrder = entry.getValue();
                // do not remove splash order
                if (adOrder != null && isValidSplashAdOrder(adOrder) == false) {
                    if (adOrder.getCreateTime() < todayTs) { // 只删除以前的，保留今日的
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Scans every splash item's order array for this oid, so removeExpiredOrder costs about orders
     * times splash entries.
     */
    private boolean isValidSplashAdOrder(TadOrder adOrder) {
        if (adOrder != null && adOrder.getOid() != null && splashAdMap != null && splashAdMap.isEmpty() == false) {
            String oid = adOrder.getOid();
            Iterator<?> iter = splashAdMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<?, TadItem> entry = (Map.Entry<?, TadItem>) iter.next();
                TadItem adItem = entry.getValue();
                String[] orderArray = adItem.getOrderArray();
                if (orderArray != null) {
                    int len = orderArray.length;
                    for (int i = 0; i < len; i++) {
                        String order = orderArray[i];
                        if (oid.equals(order)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }


    /**
     * A null order counts as having reached its limit, so callers skip it; otherwise the check is
     * delegated to TadStat with the order's pv limit.
     */
    private boolean hasOrderReachLimit(TadOrder adOrder) {
        boolean hasReachLimit = true;   
        if (adOrder != null) {
            String oid = adOrder.getOid();
            int limit = adOrder.getPvLimit();       
            if (TadStat.getInstance().hasReachLimit(oid, limit)) {
                SLog.d(TAG, "oid: " + oid + " hasReachLimit " + TadStat.getInstance().getAdShowTimes(oid));
            } else {
                hasReachLimit = false;
            }
        } 
        return hasReachLimit;
    }

    public void stop() {
        // Holds the same class lock as getInstance, so a restart cannot begin halfway through a
        // shutdown; cacheAd then also takes the instance lock inside it.
        synchronized(TadManager.class) {
            try {
                SLog.d(TAG, "stop");
                if (isRunning == false) {
                    return;
                }

                // A failure while flushing the monitor or saving the cache is logged so the
                // services below still stop.
                try {
                    TadMonitor.getInstance().monitorOnce();

                    cacheAd();
                } catch (Throwable e) {
                    SLog.v(TAG, Log.getStackTraceString(e));
                }


                TadHttpService.getInstance().stop();
                TadPing.getInstance().stop();
                TadMonitor.getInstance().stop();


                try {
                    unRegisterAdReceiver();
                } catch (Throwable e) {}

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    AdCookie.getInstance().saveCookie();
                }

                AppAdConfig.getInstance().clear();

                // Cleared only after every step succeeds; if a later step throws, the outer catch
                // logs it and isRunning stays true.
                isRunning = false;
            } catch (Throwable e) {
                SLog.v(TAG, Log.getStackTraceString(e));
            }
        }
    }



    /**
     * The foreground switch restarts the ping and monitor timers and may request splash ads. The
     * background switch cancels the timers, flushes the monitor once, and saves ads and cookies so
     * state survives the process being killed.
     */
    private AppSwitchObserver.IFrontBackgroundSwitchListener mFrontBackgroundSwitchListener = new AppSwitchObserver.IFrontBackgroundSwitchListener() {
        @Override
            public void onSwitchFront(Context context) {
                SLog.d(TAG, "enter forground");

                TadPing.getInstance().startTimer();

                TadMonitor.getInstance().startTimer();

                updateSplashAd();
            }

            @Override
                public void onSwitchBackground(Context context) {
                    SLog.d(TAG, "enter background");
                    // 切到后台后停止ping
                    TadPing.getInstance().cancelTimer();

                    TadMonitor.getInstance().monitorOnce();
                    TadMonitor.getInstance().cancelTimer();

                    cacheAd();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        AdCookie.getInstance().saveCookie();
                    }
                } 
        };


}
