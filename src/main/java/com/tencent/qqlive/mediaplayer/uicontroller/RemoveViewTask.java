/*
 * Empties the UI manager of its child views and then detaches it from the group view. If either
 * one is null, nothing changes.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

class RemoveViewTask
  implements Runnable
{
  final UIController controller;
  
  RemoveViewTask(UIController paramUIController)
  {
    this.controller = paramUIController;
  }
  
  @Override
  public void run()
  {
    if ((this.controller.mUiManager != null) && (this.controller.mGroupView != null))
    {
      this.controller.mUiManager.removeAllViews();
      this.controller.mGroupView.removeView(this.controller.mUiManager);
    }
  }
}
