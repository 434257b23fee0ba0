/*
 * Shows the end ad through the UI manager on the main thread, or does nothing if the manager is
 * null by then.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

class PermissionTimeoutTask
  implements Runnable
{
  final PermissionTimeoutListener owner;
  
  PermissionTimeoutTask(PermissionTimeoutListener paramPermissionTimeoutListener)
  {
    this.owner = paramPermissionTimeoutListener;
  }
  
  @Override
  public void run()
  {
    if (this.owner.controller.mUiManager != null) {
      this.owner.controller.mUiManager.showEndAd();
    }
  }
}
