/*
 * Refreshes recommendations on the main thread only when auto recommendation is on. It passes
 * limitPlay true when the video info has a nonzero end position, and false otherwise.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;

class CompletionTask
  implements Runnable
{
  final CompletionListener owner;
  
  CompletionTask(CompletionListener paramCompletionListener)
  {
    this.owner = paramCompletionListener;
  }
  
  @Override
  public void run()
  {
    // A null video info goes to the else branch, the same as an end position of 0.
    if ((this.owner.controller.mVideoInfoUI != null) && (this.owner.controller.mVideoInfoUI.getEndPosition() != 0))
    {
      if (MediaPlayerConfig.PlayerConfig.is_auto_recommend_video) {
        this.owner.controller.mUiManager.refreshRecommend(false, true);
      }
    }
    else if (MediaPlayerConfig.PlayerConfig.is_auto_recommend_video) {
      this.owner.controller.mUiManager.refreshRecommend(false, false);
    }
  }
}
