/*
 * Runs on the main thread after a mid ad countdown starts, passing true and mAdDuration cast to
 * int.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

class MidAdStartTask
  implements Runnable
{
  final MidAdListener owner;
  
  MidAdStartTask(MidAdListener paramMidAdListener)
  {
    this.owner = paramMidAdListener;
  }
  
  @Override
  public void run()
  {
    this.owner.controller.InforMidAd(true, (int)this.owner.controller.mAdDuration);
  }
}
