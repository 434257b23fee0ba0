/*
 * Runs on eventHandler after a surface is created while a start was pending. It starts the player
 * reached through SurfaceCallback.owner and logs any exception.
 */
package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class SurfaceReadyStartTask implements Runnable {
    final SurfaceCallback owner;

    SurfaceReadyStartTask(SurfaceCallback paramSurfaceCallback) {
        this.owner = paramSurfaceCallback;
    }

    @Override
    public void run() {
        try {
            this.owner.owner.start();
            return;
        } catch (Exception localException) {
            Logger.logException("MediaPlayerMgr", localException);
        }
    }
}
