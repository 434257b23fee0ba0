/*
 * Holds one ad report: the target url, an optional JSON body, a parameter map, a retry count and a
 * few flags. persistence() flattens only the count, url, live flag and JSON (when present) into
 * one string joined by a fixed token, and recovery() splits that string back into a new event. The
 * data map, fail key, encryption flag and reqId are not part of the persisted string, so a
 * recovered event has them unset.
 */
package com.tencent.tads.service;

import android.text.TextUtils;

import com.tencent.ads.utility.Utils;

import java.util.Map;

public class ReportEvent {
    /**
     * Used both to join and to split; String.split treats it as a regex, but it holds no special
     * regex characters.
     */
    private static final String PERSISTENCE_SEP = "tencent_ads_reportevent";
    private String url;
    private String json;
    private Map<String, String> data;
    private boolean isLivep;
    private boolean isPostDp3;
    private int repeatCount;
    private boolean needEncryptData;
    private String failKey;
    // 本次上报所属广告请求的id，随上报数据一起带上
    public String reqId;

    public ReportEvent() {
        init();
    }

    private void init() {
        repeatCount = 0;
    }

    /**
     * 获取上报的url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取重复上报的次数
     */
    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * 获取上报参数
     */
    public Map<String, String> getData() {
        return data;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
        // Setting a body also marks the event as a JSON post, which is what makes persistence()
        // write the fourth field.
        this.isPostDp3 = true;
    }

    public String getFailKey() {
        return failKey;
    }

    public void setFailKey(String failKey) {
        this.failKey = failKey;
    }

    public boolean isPostDp3() {
        return isPostDp3;
    }

    /**
     * ++重复次数
     */
    public void addRepeatCount() {
        ++repeatCount;
    }

    public boolean isLivep() {
        return isLivep;
    }

    public void setLivep(boolean livep) {
        isLivep = livep;
    }

    public String persistence() {
        StringBuilder buff = new StringBuilder();
        // Field order is count, url, live flag, then the optional JSON, and recovery() reads
        // indexes 0 to 3 in the same order; e.g. count 2, url "u", not live gives "2" + token +
        // "u" + token + "false".
        buff.append(repeatCount).append(PERSISTENCE_SEP)
                .append(url).append(PERSISTENCE_SEP)
                .append(isLivep);
        if (isPostDp3) {
            buff.append(PERSISTENCE_SEP).append(json.toString());
        }
        return buff.toString();
    }

    public static ReportEvent recovery(String str) {
        ReportEvent re = null;
        // Returns null for an empty string or for fewer than three fields.
        if (!TextUtils.isEmpty(str)) {
            String[] arr = str.split(PERSISTENCE_SEP);
            if (arr.length >= 3) {
                re = new ReportEvent();
                // A non-numeric count leaves the 0 set by the constructor.
                if (Utils.isNumeric(arr[0])) {
                    re.repeatCount = Integer.parseInt(arr[0]);
                }
                re.url = arr[1];
                re.isLivep = "true".equals(arr[2]);
                // A fourth field only exists when the JSON was persisted, so its presence restores
                // the post flag.
                if (arr.length > 3) {
                    re.isPostDp3 = true;
                    re.json = arr[3];
                }
            }
        }

        return re;
    }

    public boolean isNeedEncryptData() {
        return needEncryptData;
    }

    public void setNeedEncryptData(boolean needEncryptData) {
        this.needEncryptData = needEncryptData;
    }
}
