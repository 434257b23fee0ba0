package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import java.util.TimerTask;

/**
 * Polls, after the app installer was started, whether the app is installed yet (see
 * VideoCompleteView.dealStartApp, which also stops the timer).
 */
class RefreshTimerTask extends TimerTask {

    final VideoCompleteView videoView;

    RefreshTimerTask(VideoCompleteView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void run() {
        videoView.dealStartApp();
    }
}
