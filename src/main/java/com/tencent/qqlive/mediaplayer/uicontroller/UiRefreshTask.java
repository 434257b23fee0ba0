/*
 * When a UI manager exists, re-adds it to mGroupView, then shows or hides the DLNA view for the
 * buffering code held in mMsg, 21 or 22, if buffering display is enabled.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.config.UIconfig;

class UiRefreshTask implements Runnable {
    final UIController controller;

    UiRefreshTask(UIController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.mUiManager != null) {
            // re-add so the controller view sits on top
            if (controller.mGroupView != null) {
                controller.mGroupView.removeView(controller.mUiManager);
                controller.mGroupView.addView(controller.mUiManager);
            }

            // Any other mMsg value leaves the view as it is.
            if ((controller.mMsg == 21) && (UIconfig.bufferingConfig.isShow)) {
                controller.mUiManager.showDlnaView();
            }

            if ((controller.mMsg == 22) && (UIconfig.bufferingConfig.isShow)) {
                controller.mUiManager.hideDlnaView();
            }
        }
    }
}
