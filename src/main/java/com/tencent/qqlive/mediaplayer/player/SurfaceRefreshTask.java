/*
 * Re-applies the player's current videoView through updateVideoView once a surface has been
 * created.
 */
package com.tencent.qqlive.mediaplayer.player;

class SurfaceRefreshTask implements Runnable {
    final SurfaceCallback owner;

    SurfaceRefreshTask(SurfaceCallback paramSurfaceCallback) {
        this.owner = paramSurfaceCallback;
    }

    @Override
    public void run() {
        this.owner.owner.updateVideoView(this.owner.owner.videoView);
    }
}
