/*
 * Runs the controller's UI work on this handler's thread. Other listeners and the timer task post
 * message codes, and this switch turns each one into a view update on MediaControllerView. It also
 * keeps the DLNA flag and the volume range in step. While DLNA output is allocated, the range is
 * fixed at 100 and the banner and DLNA button are hidden. On release, the range goes back to the
 * music stream maximum and both views reappear. Null messages and unknown codes are ignored.
 */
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
        case MediaControllerView.HIDE_CONTROLLER:
            // While the user drags the seek bar or DLNA output is showing, this timeout is used up
            // without hiding, so the controller stays visible.
            if (!controller.mIsSeeking && !controller.mIsDlnaShowing)
            {
                controller.hideController();
                controller.mHandler.sendEmptyMessageDelayed(MediaControllerView.HIDE_BANNAR, 3000);
            }
            break;
        case MediaControllerView.PLAY_EVENT:
            break;
        // refresh the current play time text
        case MediaControllerView.UPDATETIMER:
            // Both time texts get the same value. For example, mMin 5 and mSec 7 show as 05:07.
            controller.mCurrentPlayTime.setText(String.format("%02d:%02d", controller.mMin, controller.mSec));
            controller.mCurrentPlayTimeBefore.setText(String.format("%02d:%02d", controller.mMin, controller.mSec));
            return;
        case MediaControllerView.UPDATAUI:
            controller.updateUI();
            return;
        case MediaControllerView.HIDE_BANNAR:
            controller.hideBannar();
            return;
        case MediaControllerView.UPDATE_BANNAR:
            controller.updateBANNAR();
            return;
        // arg1 carries the download progress
        case MediaControllerView.UPDATEBANNAR_DOWNLOAD:
            controller.updateBANNARDownload(msg.arg1);
            return;

        case MediaControllerView.DEALVIEW:
        	controller.dealview();
        	return;
        case MediaControllerView.PRELOAD:
        	controller.mPlayListener.preLoading();
        	return;
        // DLNA output started
        case MediaControllerView.ALLOCDLNA:
        	controller.mIsDlnaShowing = true;
			controller.mMaxVolume = 100;
			if (controller.mHaveBannar)
			{
				controller.mBannarLayout.setVisibility(View.GONE);
			}
			controller.mDlna.setVisibility(View.GONE);
			return;
        // DLNA output stopped
        case MediaControllerView.DEALLOCDLNA:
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
