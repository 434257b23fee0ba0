/*
 * Runs after a wait for live info. If the manager has finished fetching play info and the pre-roll
 * ad is still being fetched, is done or never existed, it drops any pending ad and starts live
 * playback. Otherwise it returns without changing anything. Any exception is logged rather than
 * thrown.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class LivePlayInfoTimeoutTask implements Runnable {
    LivePlayInfoTimeoutTask(MediaPlayerManager mediaPlayerManager) {
        manager = mediaPlayerManager;
    }

    @Override
    public void run() {
        try {
            // The guard lets the task continue only when playerState is STATE_CGIED and preAdState
            // is one of CGIING, DONE or NONE.
            if (manager.playerState != MediaPlayerManager.PlayerMgrState.STATE_CGIED
                    || (MediaPlayerManager.VideoAdState.AD_STATE_CGIING != manager.preAdState
                    && MediaPlayerManager.VideoAdState.AD_STATE_DONE != manager.preAdState
                    && MediaPlayerManager.VideoAdState.AD_STATE_NONE != manager.preAdState)) {
                if (manager.preAdState == MediaPlayerManager.VideoAdState.AD_STATE_PLAYING || manager.preAdState == MediaPlayerManager.VideoAdState.AD_STATE_PREPARING) {

                } else if (manager.preAdState == MediaPlayerManager.VideoAdState.AD_STATE_PREPARED) {
                }

                return;
            }

            Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "onGetLiveInfoSucceed live timeout, need play video");
            if (manager.eventListener != null) {
                manager.eventListener.notifyVideoPreparing(manager);
            }

            // The ad object is closed, released and set to null only while the ad is still being
            // fetched. A null reference also means later code cannot reuse it.
            if (MediaPlayerManager.VideoAdState.AD_STATE_CGIING == manager.preAdState) {
                if (manager.preAdBase != null) {
                    manager.preAdBase.closeVideo();
                    manager.preAdBase.release();
                    manager.preAdBase = null;
                }
            }

            manager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
            // Playback uses the liveProgInfo that the manager already stores. The task itself
            // passes no data.
            manager.playLiveVideoWithCGIRet(manager.liveProgInfo);
        } catch (Exception ex) {
            Logger.logException("MediaPlayerMgr", ex);
        }
    }

    final MediaPlayerManager manager;
}
