/*
 * A timer task that decides whether a buffering stall on a SystemPlayer has ended or timed out. It
 * first checks under bufferTimeoutLock that the timeout timer still exists. It then compares the
 * current position with seekPendingPosition. If the position is unchanged and the player is
 * paused, it only clears the buffering flag; if unchanged otherwise, it posts an error to
 * workHandler. If the position has changed, it cancels the timer, records the position and reports
 * the end of buffering through callbackHandler.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.os.Message;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.util.TimerTask;

class BufferingCheckTask extends TimerTask {
    final SystemPlayer owner;

    BufferingCheckTask(SystemPlayer paramSystemPlayer) {
        this.owner = paramSystemPlayer;
    }

    @Override
    public void run() {
        // A null timer means the timeout has already been cleared, so the task exits without
        // touching player state.
        synchronized (this.owner.bufferTimeoutLock) {
            if (this.owner.bufferTimeoutTimer == null)
                return;
        }
        // Example: both values at 5000 means the position has not moved from seekPendingPosition.
        // The stall is then treated as a timeout unless the player is paused.
        if (this.owner.seekPendingPosition == this.owner.getCurrentPosition()) {
            if (IPlayerBase.PlayerState.PAUSED == this.owner.state) {
                Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG,
                        "MediaPlayerMgr", "mCheckBufferStatus, paused state");
                this.owner.bufferingInProgress = false;
                return;
            }
            Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG,
                    "MediaPlayerMgr", "mCheckBufferStatus post error");
            if (this.owner.workHandler != null) {
                Message localMessage = Message.obtain(this.owner.workHandler);
                // Message 6 with obj 1009 carries the stalled position, cast to int, in arg1 and
                // the player state ordinal in arg2, for workHandler to act on.
                localMessage.what = 6;
                localMessage.obj = Integer.valueOf(1009);
                localMessage.arg1 = (int) this.owner.seekPendingPosition;
                localMessage.arg2 = this.owner.state.ordinal();
                localMessage.sendToTarget();
            }
            this.owner.bufferingInProgress = false;
            return;
        }
        Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG,
                "MediaPlayerMgr", "mCheckBufferStatus, position not equal");
        this.owner.cancelBufferTimeoutTimer();
        // Stored in the static lastBufferPosition, which every SystemPlayer instance shares.
        SystemPlayer.lastBufferPosition = this.owner.getCurrentPosition();
        this.owner.bufferingInProgress = false;
        // bufferingInProgress is already false when message 22 goes out, so the player has left
        // the buffering state before the end is reported.
        if (this.owner.callbackHandler != null)
            this.owner.callbackHandler.sendEmptyMessage(22);
        Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG,
                "MediaPlayerMgr", "mCheckBufferStatus: PLAYER_INFO_ENDOF_BUFFERING.");
    }
}
