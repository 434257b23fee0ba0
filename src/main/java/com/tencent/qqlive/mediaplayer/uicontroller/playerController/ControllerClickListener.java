package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;

class ControllerClickListener implements android.view.View.OnClickListener
{
    final MediaControllerView controller;
    
    ControllerClickListener(MediaControllerView mediacontrollerview)
    {
        controller = mediacontrollerview;
    }

    public void onClick(View view)
    {
        // Uses the same DEALVIEW and 5000 ms delay that the panel listeners re-arm on each tap.
        controller.resetMessage(MediaControllerView.DEALVIEW, 5000L);
    }
}
