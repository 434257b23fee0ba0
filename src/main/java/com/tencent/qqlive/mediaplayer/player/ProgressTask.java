package com.tencent.qqlive.mediaplayer.player;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and leaves all progress work to SystemPlayer.checkBufferingEvent.
 */
class ProgressTask extends TimerTask {
    final SystemPlayer owner;

    ProgressTask(SystemPlayer paramSystemPlayer) {
        this.owner = paramSystemPlayer;
    }

    @Override
    public void run() {
        this.owner.checkBufferingEvent();
    }
}
