/*
 * Describes how many ads, and with what ad duration, apply to videos whose duration falls in a
 * range from videoMinDura to videoMaxDura. Rules come either from defaultRules or from
 * comma-separated strings read by parseFromString.
 */
package com.tencent.ads.offline;

import android.text.TextUtils;

import com.tencent.ads.utility.Utils;

import java.util.ArrayList;

public class OfflineRule {
    /**
     * The maximum number of fields in a rule string, also used as the initial capacity of the
     * default list.
     */
    private static final int FRAGMENT_SUM = 4;
    private int adDura;
    private int adSum;
    private int videoMinDura;
    /**
     * Defaults to Integer.MAX_VALUE, so a rule with no upper bound covers every longer video.
     */
    private int videoMaxDura = Integer.MAX_VALUE;

    /**
     * Three tiers whose ranges share their end points: 2–10 with 1 ad of 15, 10–30 with 2 ads of
     * 30, and 30 upward with 4 ads of 60.
     */
    public static ArrayList<OfflineRule> defaultRules() {
        ArrayList<OfflineRule> offlineRules = new ArrayList<OfflineRule>(FRAGMENT_SUM);
        // default rule 1
        OfflineRule rule1 = new OfflineRule();
        rule1.videoMaxDura = 10;
        rule1.videoMinDura = 2;
        rule1.adSum = 1;
        rule1.adDura = 15;
        offlineRules.add(rule1);

        // default rule 2
        OfflineRule rule2 = new OfflineRule();
        rule2.videoMinDura = 10;
        rule2.videoMaxDura = 30;
        rule2.adSum = 2;
        rule2.adDura = 30;
        offlineRules.add(rule2);

        // default rule 3
        OfflineRule rule3 = new OfflineRule();
        rule3.videoMinDura = 30;
        rule3.adSum = 4;
        rule3.adDura = 60;
        offlineRules.add(rule3);
        return offlineRules;
    }

    /**
     * Expects "adDura,adSum,videoMinDura[,videoMaxDura]": 3 or 4 fields, each accepted by
     * Utils.isNumeric. A wrong field count, a non-numeric field, a negative value, or a
     * videoMaxDura of 0 or less gives null. For example, "15,1,2,10" yields the same values as the
     * first default rule, and "60,4,30" leaves videoMaxDura at Integer.MAX_VALUE.
     */
    public static OfflineRule parseFromString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String[] vals = str.split(",");
        if (Utils.isEmpty(vals) || vals.length > FRAGMENT_SUM) {
            return null;
        }
        if (vals.length < 3) {
            return null;
        } else {
            if (Utils.isNumeric(vals[0])) {
                OfflineRule rule = new OfflineRule();

                rule.adDura = Integer.parseInt(vals[0]);
                if (rule.adDura < 0) {
                    return null;
                }
                if (Utils.isNumeric(vals[1])) {
                    rule.adSum = Integer.parseInt(vals[1]);
                    if (rule.adSum < 0) {
                        return null;
                    }
                } else {
                    return null;
                }
                if (Utils.isNumeric(vals[2])) {
                    rule.videoMinDura = Integer.parseInt(vals[2]);
                    if (rule.videoMinDura < 0) {
                        return null;
                    }
                } else {
                    return null;
                }
                if (vals.length == FRAGMENT_SUM) {
                    if (Utils.isNumeric(vals[3])) {
                        rule.videoMaxDura = Integer.parseInt(vals[3]);
                        if (rule.videoMaxDura <= 0) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
                return rule;
            } else {
                return null;
            }
        }
    }

    public int getAdDura() {
        return adDura;
    }

    public int getAdSum() {
        return adSum;
    }

    public int getVideoMaxDura() {
        return videoMaxDura;
    }

    public int getVideoMinDura() {
        return videoMinDura;
    }

    /**
     * Prints min-max-adDura-adSum, for example "2-10-15-1" for the first default rule.
     */
    @Override
    public String toString() {
        return new StringBuilder().append(videoMinDura).append("-").append(videoMaxDura)
                .append("-")
                .append(adDura).append("-").append(adSum).toString();
    }
}
