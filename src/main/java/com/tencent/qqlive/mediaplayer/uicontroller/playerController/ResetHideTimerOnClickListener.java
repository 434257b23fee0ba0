/*
 * Keeps one reference to the owning MediaControllerView and, on each click, asks it through
 * resetMessage to reschedule its pending HIDE_CONTROLLER message. The clicked view is not
 * inspected.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;

/**
 * Restarts the 5000 ms delay for HIDE_CONTROLLER on every click.
 */
class ResetHideTimerOnClickListener implements View.OnClickListener {
    final MediaControllerView controller;

    ResetHideTimerOnClickListener(MediaControllerView controllerView) {
        controller = controllerView;
    }

    @Override
    public void onClick(View view) {
        controller.resetMessage(MediaControllerView.HIDE_CONTROLLER, 5000);
    }
}
