package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;

/**
 * Restarts the 5000 ms delay for message 1 on every click.
 */
class ResetHideTimerOnClickListener implements View.OnClickListener {
    final MediaControllerView controller;

    ResetHideTimerOnClickListener(MediaControllerView controllerView) {
        controller = controllerView;
    }

    @Override
    public void onClick(View view) {
        controller.resetMessage(1, 5000);
    }
}
