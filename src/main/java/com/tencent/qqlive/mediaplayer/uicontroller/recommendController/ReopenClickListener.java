/*
 * Click handler that asks the view's listener, when set, to reopen playback with argument 0 and
 * three nulls.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.view.View;

class ReopenClickListener implements View.OnClickListener {
    final LimitPlayView view;

    ReopenClickListener(LimitPlayView limitplayview) {
        view = limitplayview;
    }

    @Override
    public void onClick(View v) {
        if (view.mLis != null) {
            view.mLis.reOpen(0, null, null, null);
        }
    }
}
