/*
 * Dispatches controller messages: PRELOADING calls preLoading on the player listener, and
 * DLNASEARCH calls dlnaSearch. Null messages and other codes are ignored.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.os.Handler;
import android.os.Message;

class UIHandler
  extends Handler
{
  final UIController controller;
  
  /**
   * The implicit no-argument Handler constructor binds to the looper of the creating thread, so
   * messages are handled on that thread.
   */
  UIHandler(UIController paramUIController)
  {
    this.controller = paramUIController;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    if (paramMessage == null) {
      return;
    }
    switch (paramMessage.what)
    {
    default: 
      return;
    case UIController.PRELOADING: 
      this.controller.mPlayerLis.preLoading();
      return;
    case UIController.DLNASEARCH: 
      this.controller.dlnaSearch();
      return;
    }
  }
}
