/*
 * Answers the proxy's statistics interface from the manager's current player, reporter and
 * pre-roll ad, and posts play-info results and errors to the manager's handler. A play-info reply
 * or error whose id differs from manager.playId is logged and dropped, so results from an earlier
 * play cannot drive the current one. Each query returns 0 when the object it reads is null, and
 * each setter does nothing when the reporter is null.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.os.Message;

import com.tencent.httpproxy.b.VideoInfo2;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class MediaPlayerProxyCallback implements com.tencent.httpproxy.b.ProxyStats {
    MediaPlayerProxyCallback(MediaPlayerManager mediaPlayerManager) {
        manager = mediaPlayerManager;
    }

    @Override
    public long getTotalBytes() {
        // The player's buffered length ahead of the position, in ms; 0 when no player exists yet.
        if (manager.player != null) {
            // Multiplying before dividing by 100 keeps the whole-number division from losing the
            // percentage. For example, 50% of 120000 gives 60000, and 60000 minus position 40000
            // gives 20000; if the position had passed the buffered point, max would give 0.
            return Math.max(0L, manager.player.getBufferPercent() * manager.player.getDuration() / 100 - manager.player.getCurrentPosition());
        }
        return 0;
    }

    @Override
    public void setStatus(int id) {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onPlayError id:" + id);
    }

    @Override
    public void setProgress(int what, int percent) {
        if (manager.reporter != null) {
            manager.reporter.onClipDownloadFinish(what, percent);
        }
    }

    @Override
    public void setPlayInfo(int id, VideoInfo2 videoInfo) {
        if (id != manager.playId) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
                    "onPlayInfoData, id not equal error, returnID: " + id);
            return;
        }
        // The handler gets the play id in arg1 and the video info in obj.
        Message msg = manager.handler.obtainMessage(900004);
        msg.arg1 = id;
        msg.obj = videoInfo;
        manager.handler.sendMessage(msg);
    }

    @Override
    public long getDownloadedBytes() {
        // Returns the manager's current playback position as is.
        return manager.getCurrentPostion();
    }

    @Override
    public void setPriority(int delay) {
        if (manager.reporter != null) {
            manager.reporter.setCnnTime(delay);
        }
    }

    @Override
    public void setRange(int index, int error) {
        if (index != manager.playId) {
            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                    "onPlayInfoError() downloadMgr handle differ!! mPlayID=" + manager.playId + ", playId=" + index);
            return;
        }

        // The id goes in arg1 and the error code in arg2.
        Message msg = manager.handler.obtainMessage(900005);
        msg.arg1 = index;
        msg.arg2 = error;
        manager.handler.sendMessage(msg);
    }

    @Override
    public int getRetryCount() {
        // The clip being played, as the second report counts it.
        if (manager.reporter != null) {
            return manager.reporter.getCurrentClipNum();
        }
        return 0;
    }

    @Override
    public void setRetryLimit(int number) {
        if (manager.reporter != null) {
            manager.reporter.setRetryNum(number);
        }
    }

    @Override
    public long getSpeed() {
        // The remaining ad time is reported only while a pre-roll ad object exists and is playing;
        // otherwise the value is 0.
        long advTotal = 0;
        if (manager.preAdBase != null && com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState.AD_STATE_PLAYING == manager.preAdState) {
            advTotal = manager.preAdBase.getRemainingTime();
        }
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "getAdvRemainTime, remainTime: " + advTotal + ", mPreAdState: " + String.valueOf(manager.preAdState));
        return advTotal;
    }

    final MediaPlayerManager manager;
}
