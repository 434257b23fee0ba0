package com.tencent.qqlive.mediaplayer.uicontroller;

import android.util.Log;

// Requests a preload whenever the current video id differs from the last preloaded one.
class PreloadCheckTask
  implements Runnable
{
  final UIController controller;
  
  PreloadCheckTask(UIController paramUIController)
  {
    this.controller = paramUIController;
  }
  
  @Override
  public void run()
  {
    // Recording the new vid before sending PRELOADING means later runs for the same video send
    // nothing more. UIHandler turns PRELOADING into preLoading().
    if ((this.controller.mVideoInfoUI != null) && (this.controller.mPreLoadVid != this.controller.mVideoInfoUI.getCoverUrl()))
    {
      this.controller.mPreLoadVid = this.controller.mVideoInfoUI.getCoverUrl();
      this.controller.mHandler.sendEmptyMessage(UIController.PRELOADING);
    }
    Log.i("debug", "test for preloading!");
  }
}
