/*
 * Bridges the vkey request's ProxyStats callbacks back to a PlayManager: most calls go to the
 * manager's current playListener, and when none is set the getters return 0 and the setters do
 * nothing. The listener is read from the manager on each call, so one set later through
 * setStatsReporter is picked up. setPlayInfo instead starts TV playback on the manager's core,
 * using the play type, vid, format and flag captured at construction.
 */
package com.tencent.httpproxy;

import android.text.TextUtils;

import com.tencent.httpproxy.b.ProxyStats;
import com.tencent.httpproxy.b.VideoInfo2;

/**
 * 播放器状态监控,通过Vkey方式回调
 *
 */
class PlayListenerAdapter implements ProxyStats {
    final PlayManager manager;
    final int playType;
    final String vid;
    final String format;
    final boolean flag;

    PlayListenerAdapter(PlayManager manager, int playType, String vid, String format, boolean flag) {
        this.manager = manager;
        this.playType = playType;
        this.vid = vid;
        this.format = format;
        this.flag = flag;
    }

    @Override
    public long getTotalBytes() {
        if (manager.playListener != null) {
            return manager.playListener.getTotalBytes();
        }
        return 0;
    }

    @Override
    public void setStatus(int status) {
        if (manager.playListener != null) {
            manager.playListener.setStatus(status);
        }
    }

    @Override
    public void setProgress(int downloaded, int speed) {
        if (manager.playListener != null) {
            manager.playListener.setProgress(downloaded, speed);
        }
    }

    @Override
    public void setPlayInfo(int taskId, VideoInfo2 videoInfo) {
        // A null or empty XML is passed on as an empty string; the video info itself must not be
        // null.
        String xml = videoInfo.getXml();
        if (TextUtils.isEmpty(xml)) {
            xml = "";
        }
        manager.core.startPlayTV(playType, vid, format, flag, xml, taskId);
    }

    @Override
    public long getDownloadedBytes() {
        if (manager.playListener != null) {
            return manager.playListener.getDownloadedBytes();
        }
        return 0;
    }

    @Override
    public void setPriority(int priority) {
        if (manager.playListener != null) {
            manager.playListener.setPriority(priority);
        }
    }

    @Override
    public void setRange(int offset, int length) {
        if (manager.playListener != null) {
            manager.playListener.setRange(offset, length);

            // Only when a listener is set, the offset and length also go to the manager's
            // reportError as its two arguments, which reach the core only while the player config
            // is enabled.
            manager.reportError(offset, length);
        }
    }

    @Override
    public int getRetryCount() {
        if (manager.playListener != null) {
            return manager.playListener.getRetryCount();
        }
        return 0;
    }

    @Override
    public void setRetryLimit(int retryLimit) {
        if (manager.playListener != null) {
            manager.playListener.setRetryLimit(retryLimit);
        }
    }

    @Override
    public long getSpeed() {
        if (manager.playListener != null) {
            return manager.playListener.getSpeed();
        }
        return 0;
    }

}
