package com.tencent.qqlive.mediaplayer.player;

/**
 * Told when a self-decoding player has reset its decoder (e.g. after an audio decoder error).
 */
interface ResetListener {
    public void onReset();
}
