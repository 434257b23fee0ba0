/*
 * Timer task that, unless the user is seeking, reads the play position and duration in
 * milliseconds. It sets the seek bar on a 0 to 1000 scale, stores the minutes and seconds, and
 * asks the handler to redraw the time text.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import java.util.TimerTask;

class PlayProgressTask extends TimerTask
{
	PlayProgressTask(MediaControllerView mediaController)
	{
		controller = mediaController;
	}
	final MediaControllerView controller;

	public void run()
	{
		if (!controller.mIsSeeking)
		{
			double playPosition = controller.mPlayListener.getPlayPostion();
			float totalPlayTime = controller.mPlayListener.getTotlePlayTime();
			// start preloading once less than 3 seconds are left
			if(totalPlayTime - 3000f < playPosition && playPosition != .0 && totalPlayTime != .0)
			{
				if (controller.mPlayListener != null && !controller.mIsPreLoad)
				{
					// Setting mIsPreLoad before posting keeps later ticks from sending PRELOAD
					// again.
					controller.mIsPreLoad = true;
					controller.mHandler.sendEmptyMessage(MediaControllerView.PRELOAD);
				}
			}
			if (totalPlayTime == .0)
			{
				controller.mPlaySeekBar.setProgress(0);
			}
			else
			{
				// For example, position 30000 of 120000 gives progress 250.
				controller.mPlaySeekBar.setProgress((int) (playPosition * 1000. / totalPlayTime));
			}
            int seconds = (int) (playPosition / 1000);
            int min = seconds / 60;
            int sec = seconds % 60;
            controller.setCurrentTime(min, sec);
			controller.mHandler.sendEmptyMessage(MediaControllerView.UPDATETIMER);
		}
	}
}
