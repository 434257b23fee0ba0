/*
 * Gathers statistics for one ad request and turns them into a single JSON report. Setters write
 * string values into dataMap. Timing fields (startReqTime, startFbt), the per-ad AdMediaItemStat
 * array, request user data, cache stats and extra app parameters are kept separately and merged
 * only in toJsonObject. init resets the per-request fields at the start of a request. toJsonObject
 * then builds the report and returns null on any failure.
 */
package com.tencent.tads.service;

import com.tencent.ads.service.AdConfig;
import android.text.TextUtils;

import com.tencent.tads.data.VideoCacheStat;
import com.tencent.tads.utility.AdVideoCache;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.ErrorCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMonitor {

    private static final String SUFFIX = ",";
    /**
     * Values here become the adStat object. Keys persist until overwritten, since init does not
     * clear this map.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    /**
     * The highest ad position included in the report. It is 0 after init, so only the first item
     * counts until it is raised.
     */
    private int currentAdIndex;
    private long startFbt;
    /**
     * Sent as the offline key in every report; it is "0" unless setOffline changes it.
     */
    private String offline = "0";
    private VideoCacheStat videoCacheStat;
    private long startReqTime;
    private String requestId;
    private String dataStr;
    private Map<String, String> extra;

    private AdMediaItemStat[] adItemStats;

    /**
     * Starts request timing and drops the per-ad stats and cache stats; dataMap, requestId and
     * extra are kept.
     */
    public void init() {
        startReqTime = System.currentTimeMillis();
        adItemStats = null;
        currentAdIndex = 0;
        videoCacheStat = null;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * If building the user data fails, the error is swallowed and dataStr is cleared.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
        try {
            // This local map holds only requestid and hides the field, so nothing goes into
            // adStat. The result is sent as the data key.
            HashMap<String, String> dataMap = new HashMap<String, String>(1);
            dataMap.put("requestid", requestId);
            dataStr = Utils.getUserData(dataMap);
        } catch (Throwable t) {
            dataStr = null;
        }
    }

    public void setSoid(String soid) {
        if (!TextUtils.isEmpty(soid)) {
            dataMap.put("soid", soid);
        }
    }

    public void setVid2aid(long vid2aid) {
        dataMap.put("vid2aid", String.valueOf(vid2aid));
    }

    public void setAid2oid(long aid2oid) {
        dataMap.put("aid2oid", String.valueOf(aid2oid));
    }

    public void setOid2url(long oid2url) {
        dataMap.put("oid2url", String.valueOf(oid2url));
    }

    public void setMerge(String merge) {
        if (!TextUtils.isEmpty(merge)) {
            dataMap.put("merged", merge);
        }
    }

    public void setOid2img(long oid2img) {
        dataMap.put("oid2img", String.valueOf(oid2img));
    }

    public void setIsskip(boolean isskip) {
        if (isskip) {
            dataMap.put("isskip", "1");
        } else {
            dataMap.put("isskip", "0");
        }
    }

    public void setAid(String aid) {
        if (!TextUtils.isEmpty(aid)) {
            dataMap.put("adid", aid);
        }
    }

    public void setPu(int pu) {
        dataMap.put("pu", String.valueOf(pu));
    }

    public void setExtraParam(Map<String, String> extras) {
        extra = extras;
    }

    public void setAdaptor(boolean adapter) {
        if (adapter) {
            dataMap.put("adaptor", "1");
        } else {
            dataMap.put("adaptor", "0");
        }
    }

    public void setPreLoad(boolean preload) {
        if (preload) {
            dataMap.put("preload", "1");
        } else {
            dataMap.put("preload", "0");
        }
    }

    public void setMovieId(String movieId) {
        if (!TextUtils.isEmpty(movieId)) {
            dataMap.put("mvid", movieId);
        }
    }

    public void setCoverid(String coverid) {
        if (!TextUtils.isEmpty(coverid)) {
            dataMap.put("coverid", coverid);
        }
    }

    public void setTpid(String tpid) {
        if (!TextUtils.isEmpty(tpid)) {
            dataMap.put("tpid", tpid);
        }
    }

    public void setVideoDuration(long duration) {
        dataMap.put("videoDuration", String.valueOf(duration));
    }

    public void setErrorCode(ErrorCode errorCode) {
        // A null errorCode throws NullPointerException here.
        dataMap.put("errorcode", String.valueOf(errorCode.getCode()));
    }

    public void setStartReqTime(long startReqTime) {
        this.startReqTime = startReqTime;
    }

    public void setStartFbt() {
        startFbt = System.currentTimeMillis();
    }

    public void setFbt() {
        // Only the first call after setStartFbt counts. For example, startFbt 1000 and a current
        // time of 1350 store "350", and later calls keep that value. Without setStartFbt, startFbt
        // is 0 and nothing is stored.
        if (startFbt > 0 && !dataMap.containsKey("videofbt")) {
            dataMap.put("videofbt", String.valueOf(System.currentTimeMillis() - startFbt));
        }
    }

    public void setFinishPlayTime(long finishPlayTime) {
        // Measured from startReqTime, which init or setStartReqTime sets. For example, a start of
        // 5000 and a finish of 12000 give adtt "7000".
        long duration = finishPlayTime - startReqTime;
        dataMap.put("adtt", String.valueOf(duration));
    }

    public void setAdQualityArray(AdMediaItemStat[] mediaItemStats) {
        this.adItemStats = mediaItemStats;
    }

    public void setCurrentAdIndex(int adIndex) {
        this.currentAdIndex = adIndex;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public void addOid(String oid) {
        // Builds a comma-separated list in call order and keeps duplicates; "a" then "b" gives
        // "a,b".
        Object old = dataMap.get("oid");
        if (old != null) {
            dataMap.put("oid", old + "," + oid);
        } else {
            dataMap.put("oid", oid);
        }
    }

    public VideoCacheStat getVideoCacheStat() {
        // Created lazily, so a videoCache section is reported only if this was called since the
        // last init.
        if (videoCacheStat == null) {
            videoCacheStat = new VideoCacheStat();
        }
        return videoCacheStat;
    }

    public JSONObject toJsonObject() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONArray jsonArray = null;
            if (adItemStats != null && adItemStats.length > 0) {
                jsonArray = new JSONArray();
                StringBuilder ptBuilder = new StringBuilder();
                StringBuilder ttBuilder = new StringBuilder();
                StringBuilder pageviewcostBuilder = new StringBuilder();
                StringBuilder pageloadcostBuilder = new StringBuilder();
                StringBuilder vidBuilder = new StringBuilder();
                int index = 0;
                // index counts every slot, null ones too, so it matches the array position
                // compared with currentAdIndex. Null slots are skipped, so the lists may hold
                // fewer entries than currentAdIndex + 1.
                for (AdMediaItemStat adMediaItemStat : adItemStats) {
                    if (adMediaItemStat != null && index <= currentAdIndex) {
                        // Each value gets a trailing comma, which is removed after the loop. For
                        // example, videott 10 and 20 at positions 0 and 1 give "10,20".
                        ttBuilder.append(adMediaItemStat.getVideott()).append(SUFFIX);
                        ptBuilder.append(adMediaItemStat.getVideopt()).append(SUFFIX);
                        pageviewcostBuilder.append(adMediaItemStat.getPageViewCost()).append(SUFFIX);
                        pageloadcostBuilder.append(adMediaItemStat.getPageLoadCost()).append(SUFFIX);
                        vidBuilder.append(adMediaItemStat.getVid()).append(SUFFIX);
                        // Items with no AdQuality records return null and are left out of
                        // mediaItemsStat, though their figures still appear in the joined lists.
                        JSONObject mediaItem = adMediaItemStat.toJsonObject();
                        if (mediaItem != null) {
                            jsonArray.put(mediaItem);
                        }
                    }

                    index++;
                }

                if (ttBuilder.length() > 0) {
                    ttBuilder.deleteCharAt(ttBuilder.length() - 1);
                }
                if (ptBuilder.length() > 0) {
                    ptBuilder.deleteCharAt(ptBuilder.length() - 1);
                }
                if (pageviewcostBuilder.length() > 0) {
                    pageviewcostBuilder.deleteCharAt(pageviewcostBuilder.length() - 1);
                }
                if (pageloadcostBuilder.length() > 0) {
                    pageloadcostBuilder.deleteCharAt(pageloadcostBuilder.length() - 1);
                }
                if (vidBuilder.length() > 0) {
                    vidBuilder.deleteCharAt(vidBuilder.length() - 1);
                }
                // These are written into dataMap, so the keys remain for later reports until
                // overwritten.
                dataMap.put("videopt", ptBuilder.toString());
                dataMap.put("videott", ttBuilder.toString());
                dataMap.put("pageviewcost", pageviewcostBuilder.toString());
                dataMap.put("pageloadcost", pageloadcostBuilder.toString());
                dataMap.put("vid", vidBuilder.toString());
            }

            dataMap.put("offline", offline);

            // adStat is built from a copy, so it holds a snapshot that later setters do not
            // change.
            Map<String, Object> map = new HashMap<String, Object>(dataMap);
            JSONObject adStat = new JSONObject(map);

            // 广告统计数据
            if (jsonArray != null && jsonArray.length() > 0) {
                json.put("mediaItemsStat", jsonArray);
            }
            json.put("adStat", adStat);

            // When dataStr is null, put removes the key, so data is absent if setRequestId was not
            // called or failed.
            json.put("data", dataStr);
            json.put("configversion", AdConfig.getInstance().getVersion());

            // 视频缓存信息
            if (videoCacheStat != null) {
                // Totals are read from AdVideoCache when the report is built, not when the stats
                // were collected.
                videoCacheStat.setTotalNumber(AdVideoCache.getTotalNumber());
                videoCacheStat.setOldestCacheTimestamp(AdVideoCache.getOldestCacheTimestamp());
                json.put("videoCache", videoCacheStat.toJson());
            }

            if (extra != null) {
                HashMap<String, Object> extraMap = new HashMap<String, Object>(extra);
                // A null key is dropped because JSONObject cannot hold one. Working on the copy
                // leaves the caller's map untouched.
                if (extraMap.containsKey(null)) {
                    extraMap.remove(null);
                }
                if (extraMap.size() > 0) {
                    json.put("appExtParam", new JSONObject(extraMap));
                }
            }
        } catch (Exception e) {
            // Any failure discards the whole report and returns null, so callers must check.
            e.printStackTrace();
            json = null;
        }
        return json;
    }

}
