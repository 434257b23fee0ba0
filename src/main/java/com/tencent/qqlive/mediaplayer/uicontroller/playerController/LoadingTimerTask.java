package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import java.util.TimerTask;

class LoadingTimerTask extends TimerTask {
    final Loading loading;

    LoadingTimerTask(Loading loadingView) {
        loading = loadingView;
    }

    @Override
    public void run() {
        // 1 is Loading.UPDATE_RATE. This runs on the Timer thread, so it only posts to the
        // handler.
        loading.mHandler.sendEmptyMessage(1);
    }
}
