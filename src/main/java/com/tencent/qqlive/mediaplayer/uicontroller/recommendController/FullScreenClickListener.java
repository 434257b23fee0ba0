/*
 * Click handler that leaves full screen through the view's listener, clearing mIsfullScreen first.
 * It does nothing in portrait orientation or when no listener is set.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.content.res.Configuration;
import android.view.View;

import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

class FullScreenClickListener implements View.OnClickListener {
    final LimitPlayView view;

    FullScreenClickListener(LimitPlayView limitplayview) {
        view = limitplayview;
    }

    @Override
    public void onClick(View v) {
        if (Utils.getScreenOrientation(view.mContext) == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        if (view.mLis != null) {
            view.mIsfullScreen = false;
            view.mLis.exitFullScreen();
        }
    }
}
