/*
 * One material download that mirrors a TadVideoItem record. It starts from the record's url,
 * progress and size. onProgress copies the byte count back into the record, and onComplete also
 * sets the size and the finish time, then calls record.update().
 */
package com.tencent.tads.fodder;

import com.tencent.tads.fodder.download.TadVideoItem;

/**
 * 一个要下载的素材（视频或H5包）：地址、已下载和总字节数、下载完成后的上报地址。
 * 进度和完成写回对应的下载记录（TadVideoItem）。
 */
public class FodderItem {
    public String url;
    public int downloaded;
    public int total;
    public String reportUrl;
    /** 最近一次下载用时（毫秒） */
    public long lastDuration;

    private final TadVideoItem record;

    public FodderItem(TadVideoItem record, String reportUrl) {
        this.record = record;
        this.url = record.url;
        // Starting from the record's saved progress lets a resumed download continue counting from
        // there.
        this.downloaded = record.progress;
        this.total = record.fileSize;
        this.reportUrl = reportUrl;
    }

    public void recordDuration(long duration) {
        lastDuration = duration;
    }

    public void onProgress() {
        // Only the in-memory record changes here; record.update() is called only by onComplete.
        record.progress = downloaded;
    }

    public void onComplete() {
        record.progress = downloaded;
        record.fileSize = total;
        record.time = System.currentTimeMillis();
        record.update();
    }
}
