package com.tencent.qqcar.ui;

import com.tencent.qqcar.listener.DialogCallback;

/**
 * Full-screen changes of SerialLiveDetailsActivity's video player: the player reports entering
 * full screen as positive and leaving it as negative.
 */
class LiveFullScreenListener implements DialogCallback {

    final SerialLiveDetailsActivity activity;

    LiveFullScreenListener(SerialLiveDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        activity.onEnterFullScreen();
    }

    @Override
    public void onNegative() {
        activity.onExitFullScreen();
    }
}
