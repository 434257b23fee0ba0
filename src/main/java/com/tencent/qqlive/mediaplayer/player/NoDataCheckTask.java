/*
 * Timer check that reports a player that has not advanced. The media player must exist, the
 * position must still equal startPosition, and it must not be buffering or paused while the
 * duration is positive. When all hold, it posts message 6 to the work handler with 1002 as its
 * object, the start position in arg1 and the STARTED ordinal in arg2.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.os.Message;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.util.TimerTask;

class NoDataCheckTask extends TimerTask {

    final SystemPlayer player;

    NoDataCheckTask(SystemPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.mediaPlayer != null
                && player.getCurrentPosition() == player.startPosition
                && !player.isBuffering
                && player.getDuration() > 0L
                && (player.state != IPlayerBase.PlayerState.PAUSED)) {
            Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mCheckStatus, post PLAYER_SYSPLAYER_PREPARED_BUT_NODATA");
            // With no work handler, the condition is only logged and nothing is reported.
            if (player.workHandler != null) {
                Message msg = Message.obtain(player.workHandler);
                msg.what = 6;
                msg.obj = 1002;
                msg.arg1 = player.startPosition;
                msg.arg2 = IPlayerBase.PlayerState.STARTED.ordinal();
                msg.sendToTarget();
            }
        }
    }

}
