/*
 * Records timing figures for one ad showing and its landing page, and carries them across a Parcel
 * or out as JSON. A caller marks the start of the landing-page load with startLoadLp, fixes the
 * load time once with endLoadLp, and then calls exit, which fills either the load time (page never
 * finished) or the stay time. The start and end marks are not parceled, so on an unparceled copy
 * they are 0 and endLoadLp and exit do nothing.
 */
package com.tencent.ads.service;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdQuality implements Parcelable {
    public  int index;
    private long adDidShownTime;
    private long lpLoadDuration; // 点击素材到成功加载着陆页的时间
    /**
     * Starts at -1, and getShownDuration adds it as it stands.
     */
    private long lpStayDuration = -1; // 着陆页的停留时间（真实浏览时间）

    /**
     * Neither mark is written by writeToParcel; Java's transient flag plays no part in Parcel.
     */
    private transient long startLoadLp=0; // 开始加载LP
    private transient long endLoadLp=0; // 成功加载LP


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(index);
        parcel.writeLong(adDidShownTime);
        parcel.writeLong(lpLoadDuration);
        parcel.writeLong(lpStayDuration);
    }

    public static final Creator<AdQuality> CREATOR = new Creator<AdQuality>() {
        @Override
        public AdQuality createFromParcel(Parcel in) {
            AdQuality adQuality = new AdQuality();
            adQuality.index = in.readInt();
            adQuality.adDidShownTime= in.readLong();
            adQuality.lpLoadDuration = in.readLong();
            adQuality.lpStayDuration = in.readLong();
            return adQuality;
        }

        @Override
        public AdQuality[] newArray(int size) {
            return new AdQuality[size];
        }
    };

    /**
     * index is not part of the JSON.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("adDidShownTime", adDidShownTime);
        jsonObject.put("lpLoadDuration", lpLoadDuration);
        jsonObject.put("lpStayDuration", lpStayDuration);
        return jsonObject;
    }

    public void setAdDidShownTime(long adDidShownTime) {
        // Divides by 1000 and rounds half up: 2499 gives 2, 2500 gives 3.
        this.adDidShownTime = Math.round( adDidShownTime / 1000F);
    }

    public void startLoadLp() {
        // Calling again moves the start mark; the load time it feeds is still set only once.
        this.startLoadLp = System.currentTimeMillis();
    }

    public void endLoadLp() {
        // Measures only the first successful load after a start mark. For example, a start at 1000
        // and an end at 1450 gives 450, and later calls are ignored because the duration is then
        // positive.
        if (lpLoadDuration <= 0 && startLoadLp > 0) {
            endLoadLp = System.currentTimeMillis();
            lpLoadDuration = endLoadLp - startLoadLp;
        }
    }

    public long getLpLoadDuration() {
        return lpLoadDuration;
    }

    public long getLpStayDuration() {
        return lpStayDuration;
    }

    public void exit() {
        // The page never finished loading, so the time until exit is counted as load time and the
        // stay time stays -1.
        if (endLoadLp == 0 && startLoadLp > 0 && lpLoadDuration == 0) { // 没加载完成就退出了
            lpLoadDuration = System.currentTimeMillis() - startLoadLp;
        } else if (endLoadLp > 0 && lpStayDuration <= 0) { // 正常退出
            // The stay time is counted from the end of the load and is set only once.
            lpStayDuration = System.currentTimeMillis() - endLoadLp;
        }
    }

    public long getShownDuration() {
        return lpLoadDuration + lpStayDuration;
    }
}
