/*
 * Toggles the on-screen comment button between off and on by changing its text, colour, background
 * and the mIsBullet flag, then restarts the controller's hide timeout. Turning it off stops
 * comments through the listener whenever one is set. Turning it on starts them only in full
 * screen, so outside full screen the button shows on without starting anything.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.graphics.Color;
import android.view.View;

import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

class DanmuClickListener implements View.OnClickListener
{
    DanmuClickListener(MediaControllerView mediaController)
    {
        controller = mediaController;
    }

    final MediaControllerView controller;

	public void onClick(View v)
	{
		if (controller.mIsBullet)
		{
			controller.mDanmu.setText("弹幕");
			controller.mDanmu.setTextColor(Color.WHITE);
			// Both backgrounds are loaded at four fifths of Utils.density.
			controller.mDanmu.setBackgroundDrawable(Utils.loadDrawable("bullet_off.png", Utils.DIRECTORY.COMMON, controller.mContext, Utils.density * 4 / 5));
			controller.mIsBullet = false;
			if (controller.mPlayListener != null)
			{
				controller.mPlayListener.stopDanmu();
			}
		}
		else
		{
			controller.mDanmu.setText("     弹幕");
			controller.mDanmu.setTextColor(Color.rgb(255, 112, 0));
			controller.mDanmu.setBackgroundDrawable(Utils.loadDrawable("bullet_on.png", Utils.DIRECTORY.COMMON, controller.mContext, Utils.density * 4 / 5));
			controller.mIsBullet = true;
			if (controller.mPlayListener != null && controller.mIsfullScreen)
			{
				controller.mPlayListener.startDanmu();
			}
		}
		controller.resetMessage(MediaControllerView.HIDE_CONTROLLER, 5000L);
	}
}
