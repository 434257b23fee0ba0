/*
 * Slides in mEspiLayout with a 100 ms translate animation unless the video is idle. Unlike the
 * definition panel, the layout is used as it is without being built on demand, so it must already
 * exist. After showing it, the controller is pinned and hidden and the pending auto-hide and
 * banner-hide messages are dropped. The banner is hidden if present, and DEALVIEW is scheduled 5
 * seconds later.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.view.View;
import android.view.animation.TranslateAnimation;

class EspiClickListener implements View.OnClickListener
{
    EspiClickListener(MediaControllerView mediaController)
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

        controller.mFadeInAnim = new TranslateAnimation(0, 300, 0, 0, 0, 0, 0, 0);
        controller.mFadeInAnim.reset();
        controller.mFadeInAnim.setDuration(100);

        controller.mEspiLayout.setVisibility(View.VISIBLE);
        controller.mEspiLayout.setAnimation(controller.mFadeInAnim);
        controller.mFadeInAnim.startNow();
        controller.mFixController = true;
        controller.hideController();
        controller.mHandler.removeMessages(MediaControllerView.HIDE_CONTROLLER);
        
        if (controller.mHaveBannar)
        {
            controller.mBannarLayout.setVisibility(View.GONE);
            controller.mHandler.removeMessages(MediaControllerView.HIDE_BANNAR);
        }
        controller.mHandler.sendEmptyMessageDelayed(MediaControllerView.DEALVIEW, 5*1000);
		
	}

}
