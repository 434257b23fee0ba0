package com.tencent.qqcar.ui.view;

import android.os.CountDownTimer;

/**
 * Timer of CountDownView: each tick sends the remaining hours, minutes and seconds to the view's
 * handler as message 0 (arg1 = hours, arg2 = minutes * 60 + seconds); the end is message 1.
 */
class CountDownTimerImpl extends CountDownTimer {
    final CountDownView view;

    CountDownTimerImpl(CountDownView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000L;
        int h = (int) (seconds / 3600L);
        int rest = (int) (seconds % 3600L);
        view.handler.obtainMessage(0, h, rest).sendToTarget();
    }

    @Override
    public void onFinish() {
        view.handler.obtainMessage(1).sendToTarget();
    }
}
