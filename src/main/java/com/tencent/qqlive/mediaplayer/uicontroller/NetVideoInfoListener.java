/*
 * Passes network video info from the player to the controller. The call is made directly rather
 * than through MainThreadPoster, so SetNetVideoInfo runs on whatever thread delivers the callback.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

class NetVideoInfoListener
  implements TVK_IMediaPlayer.OnNetVideoInfoListener
{
  final UIController controller;
  
  NetVideoInfoListener(UIController paramUIController)
  {
    this.controller = paramUIController;
  }
  
  @Override
  public void onNetVideoInfo(TVK_IMediaPlayer paramTVK_IMediaPlayer, TVK_NetVideoInfo paramTVK_NetVideoInfo)
  {
    this.controller.SetNetVideoInfo(paramTVK_NetVideoInfo);
  }
}
