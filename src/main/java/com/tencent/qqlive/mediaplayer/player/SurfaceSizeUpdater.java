package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.player.IPlayerBase.PlayerState;

class SurfaceSizeUpdater implements Runnable {
    final PlayerEventAdapter callback;

    SurfaceSizeUpdater(PlayerEventAdapter callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The stored size is applied only once playback has moved past PREPARED and has not
        // stopped. Otherwise it is left unused.
        if (callback.player.videoView != null && callback.player.state != PlayerState.IDLE && callback.player.state != PlayerState.INITIALIZED && callback.player.state != PlayerState.PREPARING && callback.player.state != PlayerState.PREPARED && callback.player.state != PlayerState.STOPPED) {
            callback.player.videoView.setFixedSize(callback.player.defaultWidth, callback.player.defaultHeight);
        }
    }
}
