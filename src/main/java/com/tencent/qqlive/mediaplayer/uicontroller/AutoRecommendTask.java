/*
 * Runs when auto recommendation is switched off in the config, asking the UI manager to refresh
 * recommendations with both flags false. CompletionTask covers the switched-on case.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;

class AutoRecommendTask
  implements Runnable
{
  final UIController controller;
  
  AutoRecommendTask(UIController paramUIController)
  {
    this.controller = paramUIController;
  }
  
  @Override
  public void run()
  {
    if ((this.controller.mUiManager != null) && (!MediaPlayerConfig.PlayerConfig.is_auto_recommend_video)) {
      this.controller.mUiManager.refreshRecommend(false, false);
    }
  }
}
