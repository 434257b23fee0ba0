/*
 * Bundles the results of one play request; the TS list starts empty and grows through addTS, and
 * getTS reads it by index.
 */
package com.tencent.httpproxy.b;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次播放请求的结果：视频信息(vinfo)、播放key、与服务器的同步时间、分片地址和m3u8。
 */
public class TimecostReport {
    private String vinfo = "";
    private String key = "";
    private long syncTime = 0;
    /**
     * Kept in insertion order, so the order of addTS calls decides each index.
     */
    private List<String> tsList = new ArrayList<String>();
    private String m3u8 = "";

    public TimecostReport(String vinfo, String key, long syncTime, String m3u8) {
        this.vinfo = vinfo;
        this.key = key;
        this.syncTime = syncTime;
        this.m3u8 = m3u8;
    }

    public String getvinfo() {
        return vinfo;
    }

    public String getkey() {
        return key;
    }

    public long syncTime() {
        return syncTime;
    }

    public void addTS(String url) {
        tsList.add(url);
    }

    /**
     * 第index个分片的地址，越界时为""。
     */
    public String getTS(int index) {
        // With two URLs added, indexes 0 and 1 return them while -1 or 2 return "".
        if (index < 0 || index >= tsList.size()) {
            return "";
        }
        return tsList.get(index);
    }

    public String getM3U8() {
        return m3u8;
    }
}
