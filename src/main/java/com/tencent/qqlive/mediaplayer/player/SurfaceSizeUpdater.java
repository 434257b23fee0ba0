/*
 * Posted by PlayerEventAdapter after a size change, this runnable calls setFixedSize on the
 * player's videoView with the stored default width and height. It acts only when videoView is set
 * and mState is none of IDLE, INITIALIZED, PREPARING, PREPARED or STOPPED. It reads all of these
 * fields at the moment it runs.
 */
package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.player.IPlayerBase.PlayerState;

class SurfaceSizeUpdater implements Runnable {
    final PlayerEventAdapter callback;

    SurfaceSizeUpdater(PlayerEventAdapter callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.player.videoView != null && callback.player.mState != PlayerState.IDLE && callback.player.mState != PlayerState.INITIALIZED && callback.player.mState != PlayerState.PREPARING && callback.player.mState != PlayerState.PREPARED && callback.player.mState != PlayerState.STOPPED) {
            callback.player.videoView.setFixedSize(callback.player.defaultWidth, callback.player.defaultHeight);
        }
    }
}
