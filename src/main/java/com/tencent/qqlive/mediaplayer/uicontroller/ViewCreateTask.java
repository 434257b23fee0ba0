/*
 * Runs on the main thread after setVideoParams. It stops the overlay timer, clears the view, and
 * adds an ErrorView built from the stored index, size, title, extra and listener. Nothing happens
 * when the UI config is disabled.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.config.UIconfig;

class ViewCreateTask
  implements Runnable
{
  final UIControllerView view;
  
  ViewCreateTask(UIControllerView paramUIControllerView)
  {
    this.view = paramUIControllerView;
  }
  
  @Override
  public void run()
  {
    if (!UIconfig.settings.enabled) {
      return;
    }
    if (this.view.commonView != null) {
      this.view.commonView.stopTimer();
    }
    this.view.removeAllViews();
    this.view.innerView = new ErrorView(this.view.context, this.view.index, this.view.width, this.view.height, this.view.title, this.view.extra, this.view.listener);
    this.view.addView(this.view.innerView);
  }
}
