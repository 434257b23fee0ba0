package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.videoad.VideoPauseAd;

/**
 * The pause ad asks whether it may still show (only while the main video stays paused and no
 * other ad plays) and says when it is on screen.
 */
class MgrPauseAdListener implements VideoPauseAd.VideoPauseAdCallback {

    final MediaPlayerManager manager;

    MgrPauseAdListener(MediaPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isAdAllowed() {
        if (manager.player == null || !manager.player.isPaused()) {
            return false;
        }
        return manager.preAdState != MediaPlayerManager.VideoAdState.AD_STATE_PLAYING
                && manager.midAdState != MediaPlayerManager.VideoAdState.AD_STATE_PLAYING
                && manager.postrollAdState != MediaPlayerManager.VideoAdState.AD_STATE_PLAYING;
    }

    @Override
    public void onAdReady() {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "pause ad ready, shown");
        manager.pauseAdState = MediaPlayerManager.VideoAdState.AD_STATE_PLAYING;
    }
}
