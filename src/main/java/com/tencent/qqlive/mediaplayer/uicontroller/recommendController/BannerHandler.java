/*
 * Dispatches messages posted to the limited-play view's handler back onto that view. Both UI
 * refresh codes redraw it, and the download code passes arg1 on to the banner download update.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
    final LimitPlayView view;

    BannerHandler(LimitPlayView limitplayview) {
        view = limitplayview;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message == null) {
            return;
        }
        switch (message.what) {
        case LimitPlayView.UPDATEUI:
        case LimitPlayView.UPDATEMORE:
            view.updateUI();
            break;
        case LimitPlayView.UPDATEDOWNLOAD: 
        	view.updateBANNARDownload(message.arg1);
        	break;
        }
    }
}
