/*
 * Keeps a controller reference but does nothing when the player reports that it is preparing a
 * video.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

class VideoPreparingListener
  implements TVK_IMediaPlayer.OnVideoPreparingListener
{
  final UIController controller;
  
  VideoPreparingListener(UIController paramUIController)
  {
    this.controller = paramUIController;
  }
  
  @Override
  public void onVideoPreparing(TVK_IMediaPlayer paramTVK_IMediaPlayer) {}
}
