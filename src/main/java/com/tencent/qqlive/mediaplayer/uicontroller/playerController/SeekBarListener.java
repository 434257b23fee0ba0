/*
 * Turns seek-bar drags into play time. While the thumb is held, mIsSeeking stops PlayProgressTask
 * and the auto-hide timeout from acting. User moves update the time text. On release, playback
 * that has ended is reopened at the chosen point, and running playback is sought to it. Progress
 * is on a 0 to 1000 scale of the total time in milliseconds.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    SeekBarListener(MediaControllerView mediaController)
    {
        controller = mediaController;
    }

    final MediaControllerView controller;

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    	if(fromUser)
    	{
	        // For example, progress 500 of a 120000 ms video gives 500 * 120000 / 1000 / 1000 = 60
	        // seconds, shown as 01:00.
	        int seconds = (int) ((long) seekBar.getProgress() * controller.mPlayListener.getTotlePlayTime() / 1000 / 1000);
	        int min = seconds / 60;
	        int sec = seconds % 60;
	        controller.setCurrentTime(min, sec);
	        controller.mHandler.sendEmptyMessage(MediaControllerView.UPDATETIMER);
    	}
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
        controller.mIsSeeking = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
        controller.mIsSeeking = false;
        // When getIndex returns 1, the seek is not applied and the bar snaps back to 0.
        if(controller.mPlayListener!=null&&controller.mPlayListener.getVideoInfoUI()!=null&&controller.mPlayListener.getVideoInfoUI().getIndex()==1)
        {
            controller.mPlaySeekBar.setProgress(0);
            return;
        }
        
        if (controller.mVideoState == MediaControllerView.VideoState.PLAY_END)
        {
            if (controller.mPlayListener != null)
            {
                controller.mPlayListener.reOpen((int) ((long) seekBar.getProgress() * controller.mLastTotleTime / 1000),null,null,null);
            }
            controller.mVideoState = MediaControllerView.VideoState.PLAY_IDLE;
        }
        else
        {
            seekBar.getProgress();
            controller.mPlayListener.getTotlePlayTime();
            controller.mPlayListener.seekPlayOnClick((int) ((long) seekBar.getProgress() * controller.mPlayListener.getTotlePlayTime() / 1000));
            controller.resetMessage(MediaControllerView.HIDE_CONTROLLER, 5000L);
        }
    }

}
