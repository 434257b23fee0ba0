/*
 * Passes buffering notifications from the player to the controller: only codes 21 and 22 reach
 * buffering(), every other code is ignored, and every path returns false.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

class InfoListener implements TVK_IMediaPlayer.OnInfoListener {
    final UIController controller;

    InfoListener(UIController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onInfo(TVK_IMediaPlayer player, int what, Object extra) {
        // 21 and 22 mark the start and end of buffering
        switch (what) {
            case 21: {
                controller.buffering(21);
                return false;
            }
            case 22: {
                controller.buffering(22);
                return false;
            }
        }
        return false;
    }
}
