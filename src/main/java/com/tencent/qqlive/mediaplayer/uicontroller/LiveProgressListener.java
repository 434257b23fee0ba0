/*
 * Updates the controller's trial time from live program info and refreshes the limit view. Success
 * stores the try time, cast to int, but only when a UI manager exists. Failure sets it to 0 and
 * refreshes without that check.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.live.api.LiveInfoListener;

class LiveProgressListener implements LiveInfoListener {
    final UIController controller;

    LiveProgressListener(UIController controller) {
        this.controller = controller;
    }

    @Override
    public void onGetProgInfoSucceed(int id, LiveProgInfo info) {
        if (controller.mUiManager != null) {
            controller.mTryTime = (int) info.getTryTime();
            controller.mUiManager.refreshLimitView();
        }
    }

    @Override
    public void onGetProgInfoFailed(int id, LiveProgInfo info) {
        controller.mTryTime = 0;
        controller.mUiManager.refreshLimitView();
    }
}
