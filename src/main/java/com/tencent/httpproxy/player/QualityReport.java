/*
 * Plain data holder with public fields; the numbers start at 0 and the CDN URL at "".
 */
package com.tencent.httpproxy.player;

/**
 * 一次播放的下载质量，由下载库填写：下载字节数、平均速度（KB/s）、卡顿次数和CDN地址。
 */
public class QualityReport {
    public long downloadedBytes;
    public int averageSpeed;
    public int stuckCount;
    public String cdnUrl = "";
}
