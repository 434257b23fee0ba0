/*
 * On a permission timeout, posts a PermissionTimeoutTask so the end ad is shown on the main
 * thread. The null check on the UI manager happens inside the task, when it runs.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;

class PermissionTimeoutListener
  implements TVK_IMediaPlayer.OnPermissionTimeoutListener
{
  final UIController controller;
  
  PermissionTimeoutListener(UIController paramUIController)
  {
    this.controller = paramUIController;
  }
  
  @Override
  public void onPermissionTimeout(TVK_IMediaPlayer paramTVK_IMediaPlayer)
  {
    MainThreadPoster.post(new PermissionTimeoutTask(this));
  }
}
