/*
 * Once a post-roll ad is prepared, posts a PostrollStartTask that reports start of play with both
 * flags true. The prepared duration argument and the preparing callback are not used.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;

class PostrollAdListener
  implements TVK_IMediaPlayer.OnPostrollAdListener
{
  final UIController controller;
  
  PostrollAdListener(UIController paramUIController)
  {
    this.controller = paramUIController;
  }
  
  @Override
  public void onPostrollAdPrepared(TVK_IMediaPlayer paramTVK_IMediaPlayer, long paramLong)
  {
    MainThreadPoster.post(new PostrollStartTask(this));
  }
  
  @Override
  public void onPostrollAdPreparing(TVK_IMediaPlayer paramTVK_IMediaPlayer) {}
}
