/*
 * A posted task that calls start() on its SystemPlayer and logs any exception, instead of letting
 * it reach the thread that runs the task.
 */
package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class StartPlaybackRunnable implements Runnable {
    final SystemPlayer owner;

    StartPlaybackRunnable(SystemPlayer paramSystemPlayer) {
        this.owner = paramSystemPlayer;
    }

    @Override
    public void run() {
        try {
            this.owner.start();
            return;
        } catch (Exception localException) {
            Logger.logException("MediaPlayerMgr", localException);
        }
    }
}
