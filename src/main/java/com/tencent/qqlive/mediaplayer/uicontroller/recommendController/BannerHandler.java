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
        case 1:
        case 2:
            view.updateUI();
            break;
        case 7: 
        	view.updateBANNARDownload(message.arg1);
        	break;
        }
    }
}
