package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import java.util.TimerTask;

class LoadingTimerTask extends TimerTask {
    final Loading loading;

    LoadingTimerTask(Loading loadingView) {
        loading = loadingView;
    }

    @Override
    public void run() {
        // This runs on the Timer thread, so it only posts to the
        // handler.
        loading.mHandler.sendEmptyMessage(Loading.UPDATE_RATE);
    }
}
