/*
 * Shows and raises the controller view, then reports start of play and buffering. The two reports
 * run even when there is no UI manager.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

class VideoPreparedTask
  implements Runnable
{
  final VideoPreparedListener owner;
  
  VideoPreparedTask(VideoPreparedListener paramVideoPreparedListener)
  {
    this.owner = paramVideoPreparedListener;
  }
  
  @Override
  public void run()
  {
    if (this.owner.controller.mUiManager != null)
    {
      this.owner.controller.mUiManager.showCommonView();
      if ((this.owner.controller.mGroupView != null) && (this.owner.controller.mUiManager != null) && (!this.owner.controller.mIsMin))
      {
        // The view is removed first because ViewGroup.addView throws for a child that already has
        // a parent. Adding it again makes it the last child, drawn over the others. This is
        // skipped while mIsMin is set.
        this.owner.controller.mGroupView.removeView(this.owner.controller.mUiManager);
        this.owner.controller.mGroupView.addView(this.owner.controller.mUiManager);
      }
    }
    this.owner.controller.InformStartPlay(true, false);
    this.owner.controller.buffering(22);
  }
}
