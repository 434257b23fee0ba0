/*
 * Asks the play listener to enter full screen, then sets mIsfullScreen, and without a listener
 * nothing changes. BackClickListener clears the flag on exit.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;

class FullScreenClickListener implements View.OnClickListener
{
    FullScreenClickListener(MediaControllerView mediaController)
    {
        controller = mediaController;
    }

    final MediaControllerView controller;

    public void onClick(View v)
    {
        if (controller.mPlayListener != null) 
        {
            controller.mPlayListener.fullScreenOnClick();
            controller.mIsfullScreen = true;
        }
    }

}
