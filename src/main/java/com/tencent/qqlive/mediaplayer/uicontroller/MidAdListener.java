/*
 * Forwards mid-ad events to the controller. Countdown values are stored in mAdDuration, and tasks
 * posted to the main thread pass them on to InforMidAd. The per-tick countdown callback is
 * ignored.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;

class MidAdListener
  implements TVK_IMediaPlayer.OnMidAdListener
{
  final UIController controller;
  
  MidAdListener(UIController paramUIController)
  {
    this.controller = paramUIController;
  }
  
  @Override
  public void onMidAdCountdown(TVK_IMediaPlayer paramTVK_IMediaPlayer, long paramLong) {}
  
  @Override
  public void onMidAdEndCountdown(TVK_IMediaPlayer paramTVK_IMediaPlayer, long paramLong)
  {
    // The posted task reads this field only when it runs, so a later callback that arrives first
    // replaces the value the task sees.
    this.controller.mAdDuration = paramLong;
    MainThreadPoster.post(new MidAdEndTask(this));
  }
  
  @Override
  public void onMidAdPlayCompleted(TVK_IMediaPlayer paramTVK_IMediaPlayer)
  {
    MainThreadPoster.post(new MidAdCompleteTask(this));
  }
  
  @Override
  public void onMidAdStartCountdown(TVK_IMediaPlayer paramTVK_IMediaPlayer, long adDuration, long countdown)
  {
    // Stores the countdown argument, not adDuration.
    this.controller.mAdDuration = countdown;
    MainThreadPoster.post(new MidAdStartTask(this));
  }
}
