/*
 * A timer task that fires when a SystemPlayer may have stayed too long in PREPARING. After
 * confirming under preparingTimerLock that the timer still exists, it posts message 6 with code
 * 1001 to workHandler if the player is still PREPARING, and otherwise does nothing.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.os.Message;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.util.TimerTask;

class PreparingTimeoutTask extends TimerTask {
    final SystemPlayer owner;

    PreparingTimeoutTask(SystemPlayer paramSystemPlayer) {
        this.owner = paramSystemPlayer;
    }

    @Override
    public void run() {
        synchronized (this.owner.preparingTimerLock) {
            if (this.owner.preparingTimer == null)
                return;
        }
        if (this.owner.state == IPlayerBase.PlayerState.PREPARING) {
            Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_ERROR,
                    "MediaPlayerMgr", "mCheckPreparingStatus, post PLAYER_SYSPLAYER_PREPARE_TIMEOUT");
            if (this.owner.workHandler != null) {
                Message localMessage = Message.obtain(this.owner.workHandler);
                localMessage.what = 6;
                localMessage.obj = Integer.valueOf(1001);
                // arg1 holds the start position and arg2 the PREPARING ordinal, the same layout
                // the buffering check uses with code 1009.
                localMessage.arg1 = this.owner.startPosition;
                localMessage.arg2 = IPlayerBase.PlayerState.PREPARING.ordinal();
                localMessage.sendToTarget();
                return;
            }
        }
    }
}
