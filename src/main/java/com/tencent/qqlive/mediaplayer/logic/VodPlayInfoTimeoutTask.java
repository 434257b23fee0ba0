/*
 * Runs after a wait for on-demand video info. It mirrors the live timeout task: it goes on only
 * when playerState is STATE_CGIED and the pre-roll ad is being fetched, is done or never existed.
 * In that case it notifies preparing listeners and drops an ad that is still being fetched. It
 * then marks the ad done and continues playback from the proxy task. Exceptions are logged rather
 * than thrown.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class VodPlayInfoTimeoutTask implements Runnable {
    VodPlayInfoTimeoutTask(MediaPlayerManager mediaPlayerManager) {
        manager = mediaPlayerManager;
    }

    @Override
    public void run() {
        try {
            if (manager.playerState == com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.PlayerMgrState.STATE_CGIED
                    && (com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState.AD_STATE_CGIING == manager.preAdState
                    || com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState.AD_STATE_DONE == manager.preAdState || com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState.AD_STATE_NONE == manager.preAdState)) {
                Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                        "onPlayInfoData vod timeout, need play video");
                if (manager.eventListener != null) {
                    manager.eventListener.notifyVideoPreparing(manager);
                }

                // The ad object is torn down only while it is still being fetched. Ads already
                // preparing or playing fail the guard above and are left alone.
                if (com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState.AD_STATE_CGIING == manager.preAdState && manager.preAdBase != null) {
                    manager.preAdBase.closeVideo();
                    manager.preAdBase.release();
                    manager.preAdBase = null;
                }

                manager.preAdState = com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState.AD_STATE_DONE;
                // Playback continues with the manager's stored proxyTask, as if the info had just
                // arrived.
                manager.onVInfoRetrieved(manager.proxyTask);

            } else if (manager.preAdState == com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState.AD_STATE_PLAYING || manager.preAdState == com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState.AD_STATE_PREPARING) {
                // 广告已经准备,不做处理
            } else if (manager.preAdState == com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager.VideoAdState.AD_STATE_PREPARED) {
            }
        } catch (Exception ex) {
            Logger.logException("MediaPlayerMgr", ex);
        }
    }

    final MediaPlayerManager manager;
}
