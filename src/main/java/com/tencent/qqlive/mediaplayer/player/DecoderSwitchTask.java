package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

/**
 * Finishes a decoder switch once the reopened player is prepared: the new decoder starts and the
 * buffering the switch began (message 21) ends (message 22).
 */
class DecoderSwitchTask implements Runnable {

    final SelfMediaPlayerAdapter.EventHandler owner;

    DecoderSwitchTask(SelfMediaPlayerAdapter.EventHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SelfMediaPlayerAdapter player = owner.outer;
        player.decoderSwitching = false;
        try {
            player.startDecoder();
        } catch (Exception e) {
            Logger.log("MediaPlayerMgr", e);
        }
        if (player.callbackHandler != null) {
            player.callbackHandler.sendEmptyMessage(22);
        }
    }
}
