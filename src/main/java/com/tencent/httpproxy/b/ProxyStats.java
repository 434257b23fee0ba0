/*
 * Declares a download stats object: getters for bytes, speed and retry count, and setters for play
 * info, priority, progress, range, retry limit and status.
 */
package com.tencent.httpproxy.b;

public interface ProxyStats {
    public long getDownloadedBytes();

    public int getRetryCount();

    public long getSpeed();

    public long getTotalBytes();

    public void setPlayInfo(int playId, VideoInfo2 videoInfo);

    public void setPriority(int priority);

    public void setProgress(int current, int total);

    public void setRange(int start, int end);

    public void setRetryLimit(int limit);

    public void setStatus(int status);
}
