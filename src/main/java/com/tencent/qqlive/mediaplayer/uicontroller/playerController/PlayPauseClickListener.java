/*
 * Toggles playback from the controller's mVideoState, keeping the state field and the button icon
 * in step with the command sent to mPlayListener.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;

import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

class PlayPauseClickListener implements View.OnClickListener {
    final MediaControllerView controller;

    PlayPauseClickListener(MediaControllerView controllerView) {
        controller = controllerView;
    }

    @Override
    public void onClick(View view) {
        // After playback ends, a click replays from 0 and returns early. The state becomes
        // PLAY_IDLE with no icon change and no hide-timer reset.
        if (controller.mVideoState == MediaControllerView.VideoState.PLAY_END) {
            //播放完成后重播
            controller.mPlayListener.reOpen(0, null, null, null);
            controller.mVideoState = MediaControllerView.VideoState.PLAY_IDLE;
            return;
        } else if (controller.mVideoState == MediaControllerView.VideoState.PLAY_IDLE ||
                controller.mVideoState == MediaControllerView.VideoState.PLAY_PAUSE) {
            // From idle or paused, playback starts, and the button switches to the pause icon so
            // the next click pauses.
            controller.mPlayListener.startPlayOnClick(true);
            controller.mVideoState = MediaControllerView.VideoState.PLAY_START;
            controller.mStartPauseButton.setImageDrawable(controller.setbg("control_icon_pause_n.png", "control_icon_pause_s.png", Utils.DIRECTORY.CONTROLLERBASE));
        } else {
            // Any other state, such as PLAY_START, counts as playing, so the click pauses and
            // shows the play icon.
            controller.mPlayListener.startPlayOnClick(false);
            controller.mVideoState = MediaControllerView.VideoState.PLAY_PAUSE;
            controller.mStartPauseButton.setImageDrawable(controller.setbg("control_icon_play_n.png", "control_icon_play_s.png", Utils.DIRECTORY.CONTROLLERBASE));
        }
        // Restart the 5000 ms delay for HIDE_CONTROLLER after a play or pause click.
        controller.resetMessage(MediaControllerView.HIDE_CONTROLLER, 5000);
    }
}
