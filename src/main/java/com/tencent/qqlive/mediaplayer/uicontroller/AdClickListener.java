/*
 * Handles ad click callbacks from the player. Only the full-screen click has an effect: it records
 * the size of the controller's group view. The other callbacks are empty. Each runs on the thread
 * that delivers it, with no post to the main thread.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

class AdClickListener
  implements TVK_IMediaPlayer.OnAdClickedListener
{
  final UIController controller;
  
  AdClickListener(UIController paramUIController)
  {
    this.controller = paramUIController;
  }
  
  @Override
  public void onAdExitFullScreenClick(TVK_IMediaPlayer paramTVK_IMediaPlayer) {}
  
  @Override
  public void onAdFullScreenClick(TVK_IMediaPlayer paramTVK_IMediaPlayer)
  {
    // The values come from the layout params, not from measurement, so a size such as MATCH_PARENT
    // is saved as that constant rather than in pixels.
    ViewGroup.LayoutParams localLayoutParams = this.controller.mGroupView.getLayoutParams();
    this.controller.mLastHeigth = localLayoutParams.height;
    this.controller.mLastWidth = localLayoutParams.width;
  }
  
  @Override
  public void onAdReturnClick(TVK_IMediaPlayer paramTVK_IMediaPlayer) {}
  
  @Override
  public void onAdSkipClick(TVK_IMediaPlayer paramTVK_IMediaPlayer, boolean paramBoolean) {}
  
  @Override
  public void onAdWarnerTipClick(TVK_IMediaPlayer paramTVK_IMediaPlayer) {}
  
  @Override
  public void onLandingViewClosed(TVK_IMediaPlayer paramTVK_IMediaPlayer) {}
}
