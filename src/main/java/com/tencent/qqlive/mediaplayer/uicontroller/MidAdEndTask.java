/*
 * Reports the mid ad on the main thread with true and mAdDuration narrowed to int.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

class MidAdEndTask
  implements Runnable
{
  final MidAdListener owner;
  
  MidAdEndTask(MidAdListener paramMidAdListener)
  {
    this.owner = paramMidAdListener;
  }
  
  @Override
  public void run()
  {
    this.owner.controller.InforMidAd(true, (int)this.owner.controller.mAdDuration);
  }
}
