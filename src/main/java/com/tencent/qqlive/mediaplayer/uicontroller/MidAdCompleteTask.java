/*
 * Posted when a mid ad finishes; tells the controller, on the main thread, false and 0.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

class MidAdCompleteTask
  implements Runnable
{
  final MidAdListener owner;
  
  MidAdCompleteTask(MidAdListener paramMidAdListener)
  {
    this.owner = paramMidAdListener;
  }
  
  @Override
  public void run()
  {
    this.owner.controller.InforMidAd(false, 0);
  }
}
