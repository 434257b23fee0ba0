/*
 * One callback with no arguments, so it signals completion only and passes no records.
 */
package com.tencent.httpproxy.download;

/**
 * 离线下载记录加载完成。
 */
public interface LoadRecordsListener {
    void onRecordsLoaded();
}
