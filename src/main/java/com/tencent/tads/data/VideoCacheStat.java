/*
 * Gathers video cache statistics, namely the recorded cache hits, the file count and the oldest
 * cache timestamp, and renders them as one JSON object. Hits accumulate through addCacheHit and
 * are only read when toJson is called.
 */
package com.tencent.tads.data;

import com.tencent.ads.service.AdConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCacheStat {

    private ArrayList<CacheHit> cacheHitList = new ArrayList<CacheHit>();

    private int totalNumber;

    private long oldestCacheTimestamp;

    public void setTotalNumber(int number) {
        totalNumber = number;
    }

    public void setOldestCacheTimestamp(long timestamp) {
        oldestCacheTimestamp = timestamp;
    }

    public void addCacheHit(CacheHit cacheHit) {
        cacheHitList.add(cacheHit);
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            JSONArray arrays = new JSONArray();
            for (CacheHit hit : cacheHitList) {
                arrays.put(hit.toJson());
            }
            // The cacheHits key is left out entirely when no hit was added, rather than written as
            // an empty array.
            if (arrays.length() > 0) {
                obj.put("cacheHits", arrays);
            }
            JSONObject currentObj = new JSONObject();
            // The key spelling is part of the output format and stays as written. The number and
            // the timestamp are sent as strings, not as JSON numbers.
            currentObj.put("totoalNumber", String.valueOf(totalNumber));
            currentObj.put("oldestCacheTimestamp", String.valueOf(oldestCacheTimestamp));
            // Read from the global ad config at the moment toJson runs, not when the stats were
            // collected.
            currentObj.put("isCacheAvailable", AdConfig.getInstance().isEnableVideoCache() ? "Y" : "N");
            obj.put("currentCacheInfo", currentObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
