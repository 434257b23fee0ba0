/*
 * When the player reports the video prepared, posts a VideoPreparedTask so the UI work runs on the
 * main thread.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;

class VideoPreparedListener
  implements TVK_IMediaPlayer.OnVideoPreparedListener
{
  final UIController controller;
  
  VideoPreparedListener(UIController paramUIController)
  {
    this.controller = paramUIController;
  }
  
  @Override
  public void onVideoPrepared(TVK_IMediaPlayer paramTVK_IMediaPlayer)
  {
    MainThreadPoster.post(new VideoPreparedTask(this));
  }
}
