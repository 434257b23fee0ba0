/*
 * Hides the controller and shows the more panel unless the video is idle. An exception from
 * showMore just ends the click, and the controller stays hidden.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;

class MoreClickListener implements View.OnClickListener
{


    MoreClickListener(MediaControllerView mediaController)
    {
        controller = mediaController;
    }

    final MediaControllerView controller;

	public void onClick(View v)
	{
		if (controller.mVideoState == MediaControllerView.VideoState.PLAY_IDLE)
		{
			return;
		}
		controller.hideController();
		try
		{
			controller.showMore();
		}catch(Exception e)
		{
			return;
		}
	}

}
