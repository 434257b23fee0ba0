/*
 * When the pre-ad is prepared, records its total duration on the controller and posts a
 * PreAdStartTask through MainThreadPoster so the start signal runs on the main thread; the
 * preparing callback is ignored.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;

class PreAdListener implements TVK_IMediaPlayer.OnPreAdListener {
    final UIController controller;

    PreAdListener(UIController controller) {
        this.controller = controller;
    }

    @Override
    public void onPreAdPrepared(TVK_IMediaPlayer player, final long totalDuration) {
        controller.mAdDuration = totalDuration;
        MainThreadPoster.post(new PreAdStartTask(this));
    }

    @Override
    public void onPreAdPreparing(TVK_IMediaPlayer player) {
    }
}
