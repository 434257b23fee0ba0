/*
 * Records whether one video at one definition was found in the cache. It renders that record as a
 * JSON object with the keys vid, definition and hit, where hit is "Y" or "N".
 */
package com.tencent.tads.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 视频缓存命中率
 */
public class CacheHit {
	private static final String JSON_KEY_VID = "vid";
	private static final String JSON_KEY_DEFINITION = "definition";
	private static final String JSON_KEY_HIT = "hit";

	
	private String vid = "";
	private String definition = "";
	private String hit = "N"; // 是否命中，Y:命中，N:未命中
	
	/**
	 * The boolean becomes "Y" for true or "N" for false. A null vid or definition ends up absent
	 * from toJson, because JSONObject.put with a null value removes the key.
	 */
	public CacheHit(String vid, String definition, boolean hit) {
		this.vid = vid;
		this.definition = definition;
		if (hit) {
			this.hit = "Y";
		} else {
			this.hit = "N";
		}
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(JSON_KEY_VID, this.vid);
			json.put(JSON_KEY_DEFINITION, this.definition);
			json.put(JSON_KEY_HIT, this.hit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
