/*
 * Runs on the main thread after a pre-ad is prepared: tells the controller playback started, then
 * sends buffering code 22.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

class PreAdStartTask implements Runnable {
    final PreAdListener preAdListener;

    PreAdStartTask(PreAdListener preAdListener) {
        this.preAdListener = preAdListener;
    }

    @Override
    public void run() {
        preAdListener.controller.InformStartPlay(true, true);
        preAdListener.controller.buffering(22);
    }
}
