package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class ControllerHandler extends Handler
{

    ControllerHandler(MediaControllerView mediaHandler)
    {
        super();
        controller = mediaHandler;
    }

    final MediaControllerView controller;

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (msg == null)
        {
            return;
        }
        switch (msg.what)
        {
        // controller timeout: hide it, then hide the bannar a little later
        case 1:
            if (!controller.mIsSeeking && !controller.mIsDlnaShowing)
            {
                controller.hideController();
                controller.mHandler.sendEmptyMessageDelayed(5, 3000);
            }
            break;
        case 2:
            break;
        // refresh the current play time text
        case 3:
            controller.mCurrentPlayTime.setText(String.format("%02d:%02d", controller.mMin, controller.mSec));
            controller.mCurrentPlayTimeBefore.setText(String.format("%02d:%02d", controller.mMin, controller.mSec));
            return;
        case 4:
            controller.updateUI();
            return;
        case 5:
            controller.hideBannar();
            return;
        case 6:
            controller.updateBANNAR();
            return;
        // arg1 carries the download progress
        case 7:
            controller.updateBANNARDownload(msg.arg1);
            return;

        case 8:
        	controller.dealview();
        	return;
        case 9:
        	controller.mPlayListener.preLoading();
        	return;
        // DLNA output started
        case 10:
        	controller.mIsDlnaShowing = true;
			controller.mMaxVolume = 100;
			if (controller.mHaveBannar)
			{
				controller.mBannarLayout.setVisibility(View.GONE);
			}
			controller.mDlna.setVisibility(View.GONE);
			return;
        // DLNA output stopped
        case 11:
        	controller.mIsDlnaShowing = false;
        	controller.mMaxVolume = controller.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			if (controller.mHaveBannar)
			{
				controller.mBannarLayout.setVisibility(View.VISIBLE);
			}
			controller.mDlna.setVisibility(View.VISIBLE);
			return;
        }
    }
}
