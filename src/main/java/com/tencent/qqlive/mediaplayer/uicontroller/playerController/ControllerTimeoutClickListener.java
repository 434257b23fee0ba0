/*
 * On every click, asks resetMessage to schedule HIDE_CONTROLLER 5000 ms ahead, so touching the
 * shown controller keeps pushing its auto-hide back.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;

/*
 * 控制器显示时的UI响应
 */
class ControllerTimeoutClickListener implements View.OnClickListener
{
    ControllerTimeoutClickListener(MediaControllerView mediaController)
    {
        controller = mediaController;
    }

    final MediaControllerView controller;

	public void onClick(View v)
	{
			
		controller.resetMessage(MediaControllerView.HIDE_CONTROLLER, 5000L);
	}
}
