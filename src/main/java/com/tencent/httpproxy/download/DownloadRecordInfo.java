/*
 * Extends DownloadRecord with a record id and a storage id, both "" until set, and starts the base
 * record with an empty key and save path.
 */
package com.tencent.httpproxy.download;

import com.tencent.httpproxy.a.DownloadRecord;

/**
 * 离线下载的一条记录，由下载库填写。
 */
public class DownloadRecordInfo extends DownloadRecord {
    private String recordId = "";
    private String storageId = "";

    public DownloadRecordInfo() {
        super("", "");
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }
}
