/*
 * Handles the back button according to the current screen orientation. In portrait it only reports
 * a back click to the play listener. Otherwise it clears the full-screen flag, reports a
 * full-screen back click and asks the listener to leave full screen.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.content.res.Configuration;
import android.view.View;

import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

/*
 * 返回键事件
 */
class BackClickListener implements View.OnClickListener
{

    BackClickListener(MediaControllerView mediaController)
    {
        controller = mediaController;
    }

    final MediaControllerView controller;

	public void onClick(View v)
	{
		if (Utils.getScreenOrientation(controller.mContext) == Configuration.ORIENTATION_PORTRAIT)
		{
			if (controller.mPlayListener != null)
			{
				controller.mPlayListener.UIClickResponse(UIconfig.RESPANSESTATE.BACK_CLICK);
			}
		}
		else
		{
			// With no listener nothing changes here, not even the full-screen flag.
			if (controller.mPlayListener != null)
			{
				controller.mIsfullScreen = false;
				controller.mPlayListener.UIClickResponse(UIconfig.RESPANSESTATE.BACK_CLICK_ON_FULLSCREEN);
				controller.mPlayListener.exitFullScreen();
			}
		}
	}

}
