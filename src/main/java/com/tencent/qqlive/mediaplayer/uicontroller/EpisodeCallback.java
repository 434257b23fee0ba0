/*
 * Passes episode-list results on to the UI controller. A failure is only logged with its error
 * code and message. A success logs the item count, stores the EpisodeInfo on the controller, and
 * then hands its item type to mVideoInfoUI.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

/**
 * 剧集信息回调
 */
class EpisodeCallback extends com.tencent.qqlive.mediaplayer.episode.EpisodeCallback {
    final UIController uiController;

    EpisodeCallback(UIController controller) {
        uiController = controller;
    }

    @Override
    public void onError(EpisodeInfo info) {
        Logger.log("", 0, Logger.LEVEL_WARN, "Episode", "[Episodeinfo] errorcode =" + info.getErrCode() + " errMsg =" + info.getErrMsg());
    }

    @Override
    public void onSuccess(EpisodeInfo info) {
        Logger.log("", 0, Logger.LEVEL_VERBOSE, "Episode", "[Episodeinfo]Episode size" + info.getVideoItems().size());
        // The info is stored on the controller before mVideoInfoUI is given the type code, so the
        // controller already holds the new list when the view changes.
        uiController.setmEpisodeInfo(info);
        uiController.mVideoInfoUI.setTypeCode(info.getVideoItemType());
    }
}
