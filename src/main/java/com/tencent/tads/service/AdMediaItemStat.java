/*
 * Collects the per-ad play figures (videopt, videott) and a list of AdQuality records for one
 * vid/oid pair. It sums their durations and serializes the records, which AdMonitor reads when
 * building its report.
 */
package com.tencent.tads.service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMediaItemStat {

    private long videopt;
    private long videott;
    private String vid;
    private long oid;
    /**
     * addItem never adds null, and this list is only appended to, never cleared.
     */
    private ArrayList<AdQuality> mAQualities = new ArrayList<AdQuality>();

    public AdMediaItemStat() {
    }

    public AdMediaItemStat(String vid, long oid) {
        this.vid = vid;
        this.oid = oid;
    }

    public String getVid() {
        return vid;
    }

    public long getOid() {
        return oid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public void addItem(AdQuality qualityStat) {
        if (qualityStat != null) {
            mAQualities.add(qualityStat);
        }
    }

    public long getVideopt() {
        return videopt;
    }

    public void setVideopt(long videopt) {
        this.videopt = videopt;
    }

    public long getVideott() {
        return videott;
    }

    public void setVideott(long videott) {
        this.videott = videott;
    }

    /**
     * Sums getShownDuration over all records. For example, records of 300 and 500 give 800, and an
     * empty list gives 0.
     */
    public long getPageViewCost() {
        long duration = 0;
        for (AdQuality adQuality : mAQualities) {
            if (adQuality != null) {
                duration += adQuality.getShownDuration();
            }
        }
        return duration;
    }

    /**
     * Works like getPageViewCost but sums getMpLoadDuration.
     */
    public long getPageLoadCost() {
        long duration = 0;
        for (AdQuality adQuality : mAQualities) {
            if (adQuality != null) {
                duration += adQuality.getMpLoadDuration();
            }
        }
        return duration;
    }

    /**
     * Returns null, not an empty object, when there is no non-null record, so callers must check.
     * AdMonitor leaves such items out of mediaItemsStat.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = null;
        JSONArray jsonArray = new JSONArray();
        for (AdQuality adQuality : mAQualities) {
            if (adQuality != null) {
                jsonArray.put(adQuality.toJsonObject());
            }
        }
        if (jsonArray.length() > 0) {
            jsonObject = new JSONObject();
            jsonObject.put("vid", vid);
            jsonObject.put("oid", oid);
            jsonObject.put("landingStats", jsonArray);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        StringBuilder sBuilder = new StringBuilder();
        // The list prints through its own toString, so each AdQuality's toString appears after the
        // '#'.
        sBuilder.append("vid=").append(vid).append(",oid=").append(oid).append("#")
                .append(mAQualities);
        return sBuilder.toString();
    }
}
