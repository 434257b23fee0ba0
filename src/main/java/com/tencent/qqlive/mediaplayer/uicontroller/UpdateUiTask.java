/*
 * Switches the controller's UI by mIsad. In ad mode it only shows the ad view. Otherwise it shows
 * the common view, moves mUiManager to the top of mGroupView unless mIsMin is set, and then starts
 * its timer.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

class UpdateUiTask implements Runnable {
    final UIController uiController;

    UpdateUiTask(UIController controller) {
        uiController = controller;
    }

    @Override
    public void run() {
        if (uiController.mIsad) {
            if (uiController.mUiManager != null) {
                uiController.mUiManager.showAdView();
            }
        } else {
            if (uiController.mUiManager != null) {
                uiController.mUiManager.showCommonView();
            }
            if (uiController.mGroupView != null)
            {
                if (uiController.mUiManager != null && !uiController.mIsMin) {
                    // Removing first lets addView succeed when the view is already a child of this
                    // group. Adding it again puts it last, so it is drawn above its siblings.
                    uiController.mGroupView.removeView(uiController.mUiManager);
                    uiController.mGroupView.addView(uiController.mUiManager);
                }
            }
            if (uiController.mUiManager != null) {
                uiController.mUiManager.startTimer();
            }
        }
    }
}
