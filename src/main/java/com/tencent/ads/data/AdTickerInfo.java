/*
 * Describes one in-video ad cue placed at a play time, widened into a window that runs from the
 * configured head duration before that time to the tail duration after it. Instances sort by
 * window start. isConflicted tests one window against another, and getPriority ranks cues by ad
 * type: midroll 100, IVB 50, corner sign 10 and any other type -1.
 */
package com.tencent.ads.data;

import com.tencent.ads.service.AdConfig;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdView;

import java.io.Serializable;

public class AdTickerInfo implements Serializable, Comparable<AdTickerInfo> {

    private int endingTime;
    private int startingTime;
    private int adType;
    private int subType;
    private int time;
    //adIndex
    private int index;

    public AdTickerInfo(int adType , int subType, int time, int index) {
        this.adType = adType;
        this.subType = subType;
        this.time = time;
        this.index = index;
        // The window is fixed at construction from AdConfig's durations for this ad type; later
        // config changes do not move it. For example, time 300 with head 5 and tail 10 gives the
        // window [295, 310].
        startingTime = time - AdConfig.getInstance().getAdHeadDuration(Utils.getAdType(adType));
        endingTime = time + AdConfig.getInstance().getAdTailDuration(Utils.getAdType(adType));
    }

    @Override
    public int compareTo(AdTickerInfo other) {
        // This orders tickers by ascending window start, so sorting a list puts the
        // earliest-opening cue first.
        return startingTime - other.startingTime;
    }

    public int getAdType() {
        return adType;
    }

    public int getIndex() {
        return index;
    }

    public int getPriority() {
        switch (adType) {
            case AdView.TYPE_MIDROLL:
                return 100;
            case AdView.TYPE_IVB:
                return 50;
            case AdView.TYPE_CORNER_SIGN:
                return 10;
            default:
                return -1;
        }
    }

    public int getSubType() {
        return subType;
    }

    public int getTime() {
        return time;
    }

    public boolean isConflicted(AdTickerInfo ticker) {
        // The check is true when the other window's start or end falls inside this window, bounds
        // included; for this [10,20], the window [15,30] conflicts. When the other window encloses
        // this one, as [0,100] does, neither endpoint falls inside, so the result depends on which
        // ticker the call is made on.
        if (startingTime <= ticker.startingTime && endingTime >= ticker.startingTime)
            return true;
        if (startingTime <= ticker.endingTime && endingTime >= ticker.endingTime)
            return true;
        return false;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "adType:" + adType + "-subType:" + subType + "-index:"  + index + "-time:"
                + time + "[" + startingTime + ":" + endingTime + "]";
    }
}
