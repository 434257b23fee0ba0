/*
 * Reacts to playback completion by posting a CompletionTask, so the recommendation UI changes
 * happen on the main thread.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;

class CompletionListener
  implements TVK_IMediaPlayer.OnCompletionListener
{
  final UIController controller;
  
  CompletionListener(UIController paramUIController)
  {
    this.controller = paramUIController;
  }
  
  @Override
  public void onCompletion(TVK_IMediaPlayer paramTVK_IMediaPlayer)
  {
    // Without a UI manager, no task is queued at all.
    if (this.controller.mUiManager == null) {
      return;
    }
    MainThreadPoster.post(new CompletionTask(this));
  }
}
