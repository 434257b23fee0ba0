/*
 * A timer task that ends a wait on stopController if the stop has not already completed. Under the
 * controller's lock it sets released and signals once, and any later run finds released set and
 * does nothing. With no controller it returns at once.
 */
package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.util.TimerTask;

class StopCheckTask extends TimerTask {
    final SystemPlayer owner;

    StopCheckTask(SystemPlayer paramSystemPlayer) {
        this.owner = paramSystemPlayer;
    }

    @Override
    public void run() {
        if (this.owner.stopController != null)
            synchronized (this.owner.stopController) {
                if (!this.owner.released) {
                    Logger.log("SystemMediaPlayer.java", 0, Logger.LEVEL_DEBUG,
                            "MediaPlayerMgr", "startCheckStopTimer.release");
                    this.owner.released = true;
                    this.owner.stopController.signal();
                }
                return;
            }
    }
}
