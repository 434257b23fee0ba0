/*
 * Holds the MediaControllerView given at construction. onClick ignores which view was clicked, so
 * one instance can serve any number of views, and its only effect is the controller's resetMessage
 * call.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;

/**
 * Any click restarts the 5000 ms delay for HIDE_CONTROLLER.
 */
class ResetHideTimerClickListener implements View.OnClickListener {
    final MediaControllerView controller;

    ResetHideTimerClickListener(MediaControllerView controllerView) {
        controller = controllerView;
    }

    @Override
    public void onClick(View view) {
        controller.resetMessage(MediaControllerView.HIDE_CONTROLLER, 5000);
    }
}
