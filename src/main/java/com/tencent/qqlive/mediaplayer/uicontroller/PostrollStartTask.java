/*
 * Calls InformStartPlay(true, true) on the main thread, whereas VideoPreparedTask passes (true,
 * false).
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

class PostrollStartTask
  implements Runnable
{
  final PostrollAdListener owner;
  
  PostrollStartTask(PostrollAdListener paramPostrollAdListener)
  {
    this.owner = paramPostrollAdListener;
  }
  
  @Override
  public void run()
  {
    this.owner.controller.InformStartPlay(true, true);
  }
}
