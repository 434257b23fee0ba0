/*
 * Forwards every player error with all its arguments to the controller's DealError, then always
 * returns true.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

class ErrorListener implements TVK_IMediaPlayer.OnErrorListener {
    final UIController controller;

    ErrorListener(UIController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onError(TVK_IMediaPlayer player, int model, int what, int extra, String detailInfo, Object info) {
        controller.DealError(model, what, extra, detailInfo, info);
        return true;
    }
}
