/*
 * Collects the metrics of one ad request into a shared key/value map and turns them into a single
 * JSON report. Callers call init when a request starts, then fill the report through the setters
 * as playback goes on. toJsonObject merges per-item stats, selector and TrueView extras, APK
 * state, video-cache stats and app-level fields into one report. getAndSetIsReport holds the sent
 * flag, so a caller can check and mark the report in one synchronized step.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.data.VideoCacheStat;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.AdVideoCache;
import com.tencent.tads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMonitor {
    private static final String ADTYPE = "adtype";
    private long startReqTime;
    private String requestId;
    private String dataStr;
    /**
     * Hashtable rejects null keys and values, and the string setters use TextUtils.isEmpty to skip
     * null or empty input before putting. Each Hashtable method locks the table itself, and
     * toJsonObject relies on that lock.
     */
    private Map<String, Object> dataMap = new Hashtable<String, Object>();
    /**
     * Together with currentAdIndex, this limits the report to the array slots 0 through
     * currentAdIndex.
     */
    private AdMediaItemStat[] adItemStats;
    private int currentAdIndex;
    /**
     * Defaults to "0" and is written into the report on every toJsonObject call.
     */
    private String offline = "0";
    private VideoCacheStat videoCacheStat;

    public AdSelector adSelector = new AdSelector();
    public TrueView trueView = new TrueView();
    private boolean isReported;
    private Map<String, String> extraParam;
    /**
     * Returns the old flag and stores the new one under the object's lock. When two threads both
     * pass true, only the first gets false back.
     */
    public synchronized boolean getAndSetIsReport(boolean value) {
        boolean ret = isReported;
        isReported = value;
        return ret;
    }

    public String getRequestId() {
        return requestId;
    }
    
    /**
     * Created on first use. toJsonObject adds videoCache only if this ran after the last init,
     * because init sets the field back to null.
     */
    public VideoCacheStat getVideoCacheStat() {
        if (videoCacheStat == null) {
            videoCacheStat = new VideoCacheStat();
        }
        return videoCacheStat;
    }

    /**
     * Resets only the timing base, item stats, index and cache stat. Entries already in dataMap,
     * along with requestId, dataStr and the other fields, carry over to the next report.
     */
    public void init() {
        startReqTime = System.currentTimeMillis();
        adItemStats = null;
        currentAdIndex = 0;
        videoCacheStat = null;
    }

    public void setAdQualityArray(AdMediaItemStat[] itemStats) {
        adItemStats = itemStats;
    }

    public void setAdType(int adtype, boolean isMobile) {
        String strAdType = Utils.getAdType(adtype, isMobile);
        if (!TextUtils.isEmpty(strAdType)) {
            dataMap.put(ADTYPE, strAdType);
        }
    }

    public void setAid(String aid) {
        if (!TextUtils.isEmpty(aid)) {
            dataMap.put("adid", aid);
        }
    }

    public void setAid2oid(long time) {
        dataMap.put("aid2oid", String.valueOf(time));
    }

    private ApkState apkState;

    public void setApkState(ApkState state) {
        apkState = state;
    }

    public static class ApkState {
        public String oid;
        public String pkg;
        public String version;
        public String state;

        public static final String STATE_NEW = "1";
        public static final String STATE_UPDATE = "0";
        public static final String STATE_INSTALL = "-1";

        /**
         * Joins each field with a comma, so oid "a" merged with "b" becomes "a,b". Nothing changes
         * when this instance's state is null.
         */
        public void merge(ApkState state) {
            if (this.state == null) {
                return;
            }

            this.oid = this.oid + "," + state.oid;
            this.pkg = this.pkg + "," + state.pkg;
            this.version = this.version + "," + state.version;
            this.state = this.state + "," + state.state;
        }

        /**
         * Returns null if JSON building fails, and toJsonObject then leaves apk_state out.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("oid", oid);
                json.put("pkg", pkg);
                json.put("version", version);
                json.put("state", state);
                return json;
            } catch (JSONException e) {
                return null;
            }
        }

    }

    public void setCoverid(String coverid) {
        if (!TextUtils.isEmpty(coverid)) {
            dataMap.put("coverid", coverid);
        }
    }

    public void setCurrentAdIndex(int index) {
        currentAdIndex = index;
    }

    public void setErrorCode(ErrorCode errCode) {
        dataMap.put("errorcode", String.valueOf(errCode.getCode()));
    }

    public void setExtraParam(Map<String, String> param) {
        this.extraParam = param;
    }

    private long startFbt;

    public void setFbt() {
        // Records a value only after setStartFbt has run and only on the first call, because later
        // calls find the key already there. Starting at 1000 ms and calling at 1350 ms stores
        // "350".
        if (startFbt > 0 && !dataMap.containsKey("videofbt")) {
            dataMap.put("videofbt", String.valueOf(System.currentTimeMillis() - startFbt));
        }
    }

    public void setFinishPlayTime(long finishPlayTime) {
        // The elapsed time is measured from startReqTime, which init or setStartReqTime sets.
        // Calling this before either of them gives a time since the epoch.
        long adtt = finishPlayTime - startReqTime;
        dataMap.put("adtt", String.valueOf(adtt));
    }

    public void setIsskip(boolean skip) {
        dataMap.put("isskip", skip ? "1" : "0");
    }

    public void setMerge(String merge) {
        if (!TextUtils.isEmpty(merge)) {
            dataMap.put("merged", merge);
        }
    }

    public void setMovieId(String vid) {
        if (!TextUtils.isEmpty(vid)) {
            dataMap.put("mvid", vid);
        }
    }

    public void setOffline(String state) {
        offline = state;
    }

    public void setOid2img(long time) {
        dataMap.put("oid2img", String.valueOf(time));
    }

    public void setOid2url(long time) {
        dataMap.put("oid2url", String.valueOf(time));
    }

    /**
     * Copies every entry into the shared map and overwrites keys it already holds, including ones
     * the typed setters wrote.
     */
    public void setOtherInfo(Map<String, String> dataMap) {
        if (dataMap != null) {
            this.dataMap.putAll(dataMap);
        }
    }

    public void setPreLoad(boolean isPreload) {
        dataMap.put("preload", isPreload ? "1" : "0");
    }

    public void setPu(int pu) {
        dataMap.put("pu", String.valueOf(pu));
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
        // The result is sent as the report's "data" field. A null dataStr makes org.json drop that
        // key.
        try {
            // If this throws, dataStr is cleared.
            dataStr = Utils.getUserData(requestId);
        } catch (Throwable t) {
            dataStr = null;
        }
    }

    public void setSoid(String soid) {
        if (!TextUtils.isEmpty(soid)) {
            dataMap.put("soid", soid);
        }
    }

    public void setStartFbt() {
        startFbt = System.currentTimeMillis();
    }

    public void setStartReqTime(long time) {
        startReqTime = time;
    }

    public void setTpid(String tpid) {
        if (!TextUtils.isEmpty(tpid)) {
            dataMap.put("tpid", tpid);
        }
    }

    public void setVid2aid(long time) {
        dataMap.put("vid2aid", String.valueOf(time));
    }

    public void setVideoDuration(long time) {
        dataMap.put("videoDuration", String.valueOf(time));
    }

    private static final String SUFFIX = ",";

    public JSONObject toJsonObject() {
        try {
            JSONObject json = new JSONObject();
            JSONArray arrItems = null;
            // Item fields are only rebuilt when item stats are present. Otherwise any videopt,
            // videott and similar values already in dataMap stay as they were.
            if (adItemStats != null && adItemStats.length > 0) {
                arrItems = new JSONArray();
                StringBuilder videott = new StringBuilder();
                StringBuilder videopt = new StringBuilder();
                StringBuilder pageViewCost = new StringBuilder();
                StringBuilder pageLoadCost = new StringBuilder();
                StringBuilder vid = new StringBuilder();
                int index = 0;
                for (AdMediaItemStat itemStat : adItemStats) {
                    // index counts every slot, null slots included, so the limit follows array
                    // positions. With currentAdIndex 1 and three items, slots 0 and 1 are
                    // reported.
                    if (itemStat != null && index <= currentAdIndex) {
                        videott.append(itemStat.getVideott()).append(SUFFIX);
                        videopt.append(itemStat.getVideopt()).append(SUFFIX);
                        pageViewCost.append(itemStat.getPageViewCost()).append(SUFFIX);
                        // Each reported item adds a fixed 0 to pageloadcost.
                        pageLoadCost.append(0).append(SUFFIX);
                        vid.append(itemStat.getVid()).append(SUFFIX);
                        JSONObject itemJson = itemStat.toJsonObject();
                        if (itemJson != null) {
                            arrItems.put(itemJson);
                        }
                    }
                    index++;
                }
                // Removes the trailing separator, so "12,30," becomes "12,30". A list with no
                // reported items stays empty.
                if (videott.length() > 0) {
                    videott.deleteCharAt(videott.length() - 1);
                }
                if (videopt.length() > 0) {
                    videopt.deleteCharAt(videopt.length() - 1);
                }
                if (pageViewCost.length() > 0) {
                    pageViewCost.deleteCharAt(pageViewCost.length() - 1);
                }
                if (pageLoadCost.length() > 0) {
                    pageLoadCost.deleteCharAt(pageLoadCost.length() - 1);
                }
                if (vid.length() > 0) {
                    vid.deleteCharAt(vid.length() - 1);
                }
                // These entries stay in dataMap after the call, so the next report starts from
                // them.
                dataMap.put("videopt", videopt.toString());
                dataMap.put("videott", videott.toString());
                dataMap.put("pageviewcost", pageViewCost.toString());
                dataMap.put("pageloadcost", pageLoadCost.toString());
                dataMap.put("vid", vid.toString());
            }
            dataMap.put("offline", offline);
            dataMap.put("adaptor", AdConfig.getInstance().getAdaptor());
            Map<String, Object> map;
            // Copying under the Hashtable's lock gives a snapshot that concurrent setters cannot
            // change while the JSON is built.
            synchronized (dataMap) {
                map = new HashMap<String, Object>(dataMap);
            }
            JSONObject adStat = new JSONObject(map);
            
            // extra is always added to adStat, and it is an empty object when neither the selector
            // nor TrueView is marked present.
            JSONObject extra = new JSONObject();
            // 播放器特殊参数
            if (adSelector.isExist) {
                JSONObject selector = new JSONObject();
                String userSelect = adSelector.isUserSelect ? "Y" : "N";
                String weekSelect = adSelector.isWeekSelect ? "Y" : "N";
                selector.put("user_select", userSelect);
                selector.put("week_select", weekSelect);                
                // Joins the offered oids into one comma-separated string, for example "11,12".
                selector.put("oids", TextUtils.join(",", adSelector.oidList));                
                selector.put("play_oid", adSelector.playOid);
                extra.put("adSelector", selector);
            }
            
            if (trueView.isExist) {
                JSONObject tv = new JSONObject();
                String userClose = trueView.isUserClose ? "Y" : "N";
                tv.put("user_close", userClose);
                tv.put("oid", trueView.oid);  
                // Both durations are sent as decimal strings, not as JSON numbers.
                tv.put("adDuration", String.valueOf(trueView.adDuration));
                tv.put("playDuration", String.valueOf(trueView.playDuration));
                extra.put("trueView", tv);
            }
            
            adStat.put("extra", extra);            
            
            // 安装包监测
            if (apkState != null) {
                JSONObject appState = apkState.toJson();
                if (appState != null) {
                    adStat.put("apk_state", appState);
                }
            }

            // mediaItemsStat appears only when at least one reported item produced JSON.
            if (arrItems != null && arrItems.length() > 0) {
                json.put("mediaItemsStat", arrItems);
            }
            json.put("adStat", adStat);
            json.put("data", dataStr);
            json.put("configversion", AdConfig.getInstance().getVersion());
            json.put("pf", SystemUtil.getPf());
            json.put("appversion", SystemUtil.getAppVersionCode());
            json.put("chid", AdSetting.getChid());
            if (videoCacheStat != null) {
                // Refreshes the totals from the cache right before serializing, so the report
                // shows the cache as it is at report time.
                videoCacheStat.setTotalNumber(AdVideoCache.getTotalNumber());
                videoCacheStat.setOldestCacheTimestamp(AdVideoCache.getOldestCacheTimestamp());
                json.put("videoCache", videoCacheStat.toJson());
            }
            
            if (extraParam != null) {
                // Works on a copy so that removing a null key leaves the caller's map untouched.
                // An empty copy adds no appExtParam.
                Map<String, String> dup = new HashMap<String, String>(extraParam);
                if (dup.containsKey(null)) {
                    dup.remove(null);
                }
                if (dup.size() > 0) {
                    json.put("appExtParam", new JSONObject(dup));
                }
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Appends to the existing oid value with a comma, so adding "1001" then "1002" stores
     * "1001,1002".
     */
    public void addOid(String oid){
        Object old = dataMap.get("oid");
        if(old != null){
            dataMap.put("oid",old+","+oid );            
        } else {
            dataMap.put("oid",oid);
        }
    }
    
    /**
     * toJsonObject reads these fields only when isExist is true, and reports the two booleans as
     * "Y" or "N".
     */
    public class AdSelector {
        public boolean isExist = false;
        public boolean isUserSelect;
        public boolean isWeekSelect;
        public ArrayList<String> oidList = new ArrayList<String>();
        public String playOid = "";
    }
    
    /**
     * Serialized under "trueView" only when isExist is true, with isUserClose reported as "Y" or
     * "N".
     */
    public class TrueView {
        public boolean isExist = false;
        public boolean isUserClose;
        public long adDuration;
        public long playDuration;
        public String oid;
    }

}
