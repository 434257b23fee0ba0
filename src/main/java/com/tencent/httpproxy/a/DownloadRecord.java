/*
 * Holds the size, duration and state of one download task, with setDownloadedSize moving the state
 * to finished once the download reaches the known file size.
 */
package com.tencent.httpproxy.a;

/**
 * 一条下载任务记录，按"vid.format"查找。状态3为已下载完成。
 */
public class DownloadRecord {
    /**
     * State codes stored in currState; a new record starts at 0, waiting.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_ERROR = 4;

    private String key;
    private String savePath;
    private int duration;
    private int currState;
    private long fileSize;
    private long downloadedSize;

    public DownloadRecord(String key, String savePath) {
        this.key = key;
        this.savePath = savePath;
    }

    public String getKey() {
        return key;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCurrState() {
        return currState;
    }

    public void setCurrState(int currState) {
        this.currState = currState;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
        // Only moves to finished when the file size is known and positive, so setFileSize must run
        // first: with a size of 1000, a downloaded count of 1000 sets state 3, while with size 0
        // the state stays unchanged. A later smaller count does not move the state back.
        if (fileSize > 0 && downloadedSize >= fileSize) {
            currState = STATE_FINISHED;
        }
    }
}
