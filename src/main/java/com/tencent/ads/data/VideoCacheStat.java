/*
 * Gathers cache-hit entries, a total count and an oldest timestamp through its adder and setters,
 * then toJson builds one JSONObject from whatever they hold at that moment.
 */
package com.tencent.ads.data;

import com.tencent.ads.service.AdConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCacheStat {
	private int totalNumber;
	private long oldestCacheTimestamp;
	private ArrayList<CacheHit> cacheHitList = new ArrayList<CacheHit>();

	public void addCacheHit(CacheHit cacheHit) {
		cacheHitList.add(cacheHit);
	}

	public void setOldestCacheTimestamp(long oldestCacheTimestamp) {
		this.oldestCacheTimestamp = oldestCacheTimestamp;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONArray cacheHitArray = new JSONArray();
			for (CacheHit cacheHit : cacheHitList) {
				cacheHitArray.put(cacheHit.toJson());
			}
			// With no hits the cacheHits key is left out rather than written as an empty array.
			if (cacheHitArray.length() > 0) {
				json.put("cacheHits", cacheHitArray);
			}

			JSONObject currentCacheInfo = new JSONObject();
			// Numbers are stored as strings, so a total of 3 becomes "3".
			currentCacheInfo.put("totoalNumber", String.valueOf(totalNumber));
			currentCacheInfo.put("oldestCacheTimestamp", String.valueOf(oldestCacheTimestamp));
			// Availability is read from the global AdConfig at call time, as Y or N.
			currentCacheInfo.put("isCacheAvailable", AdConfig.getInstance().isEnableVideoCache() ? "Y"
					: "N");
			json.put("currentCacheInfo", currentCacheInfo);

		} catch (JSONException e) {
			// On failure the partly filled object is still returned.
			e.printStackTrace();
		}
		return json;
	}
}
