/*
 * Records whether a vid at a given definition was found in cache and renders that as a JSON object
 * with the keys vid, definition and hit, where hit is the string Y or N.
 */
package com.tencent.ads.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheHit {
    private String vid;
    private String definition;
    private String hit;

    public CacheHit(String vid, String definition, boolean hit) {
        this.vid = vid;
        this.definition = definition;
        this.hit = hit ? "Y" : "N";
    }

    public JSONObject toJson() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("vid", vid);
            ret.put("definition", definition);
            ret.put("hit", hit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
