/*
 * Collects quality records for one ad, identified by vid and oid, and sums their shown durations.
 * It also serialises the records to JSON. Records are appended through addItem, and toJsonObject
 * and getPageViewCost both skip null entries.
 */
package com.tencent.ads.service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 落地页行为统计信息
 */
public class AdMediaItemStat
{
    /**
     * 媒体或者视频末映射的唯一标识符号
     * */
    private String vid;
    /**
     * 广告的唯一标识符
     * */
    private long oid;

    private long videopt;

    private long videott;

    private ArrayList<AdQuality> mAQualities = new ArrayList<AdQuality>();

    public AdMediaItemStat()
    {
        super();
    }

    public AdMediaItemStat(String vid, long oid)
    {
        super();
        this.vid = vid;
        this.oid = oid;
    }

    /**
     * Null items are ignored, and this is the only place records are added.
     */
    public void addItem(AdQuality item)
    {
        if (item != null)
        {
            mAQualities.add(item);
        }
    }

    public long getOid()
    {
        return oid;
    }

    /**
     * Sums getShownDuration over all non-null records, giving 0 when none were added; e.g. records
     * of 300 and 1200 give 1500.
     */
    public long getPageViewCost()
    {
        long shownDuration = 0L;
        for (AdQuality adQuality : mAQualities)
        {
            if (adQuality != null)
            {
                shownDuration += adQuality.getShownDuration();
            }
        }

        return shownDuration;
    }

    public String getVid()
    {
        return vid;
    }

    public long getVideopt()
    {
        return videopt;
    }

    public long getVideott()
    {
        return videott;
    }

    public void setOid(long oid)
    {
        this.oid = oid;
    }

    public void setVid(String vid)
    {
        this.vid = vid;
    }

    public void setVideopt(long videopt)
    {
        this.videopt = videopt;
    }

    public void setVideott(long videott)
    {
        this.videott = videott;
    }

    /**
     * Returns null rather than an empty object when there are no non-null records, so callers must
     * check for null. Otherwise the object holds vid, oid and a landingStats array.
     */
    public JSONObject toJsonObject() throws JSONException
    {
        JSONObject jsonObject = null;
        JSONArray jsonArray = new JSONArray();

        for (AdQuality item : mAQualities)
        {
            if (item != null)
            {
                jsonArray.put(item.toJsonObject());
            }
        }

        if (jsonArray.length() > 0)
        {
            jsonObject = new JSONObject();
            jsonObject.put("vid", vid);
            jsonObject.put("oid", oid);
            jsonObject.put("landingStats", jsonArray);
        }

        return jsonObject;
    }

    @Override
    public String toString()
    {
        // Joins vid and oid with the record list's default string form after a '#'.
        return "vid=" + vid + "," + "oid=" + oid + "#" + mAQualities;
    }

}
