package com.tencent.qqcar.ui.view;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the ticks of CountDownTimerImpl on the view and tells its listener when time is up.
 */
class CountDownHandlerCallback implements Handler.Callback {
    final CountDownView view;

    CountDownHandlerCallback(CountDownView view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                view.updateTime(msg.arg1, msg.arg2 / 60, msg.arg2 % 60);
                return true;
            case 1:
                view.updateTime(0, 0, 0);
                if (view.listener != null) {
                    view.listener.onCountDownFinished();
                }
                return true;
            default:
                return false;
        }
    }
}
