/*
 * Copies the serial id and name of the view's car, when one is set, onto the advisor held by the
 * dial listener, then saves that advisor with the current time through AdvisorManager.
 */
package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.manager.AdvisorManager;

/**
 * Description:顾问呼叫任务
 */
class AdvisorCallRunnable implements Runnable {
    final DialConfirmListener listener;

    AdvisorCallRunnable(DialConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.advisorView.car != null) {
            listener.advisor.setSids(listener.advisorView.car.getSerialId());
            listener.advisor.setSnames(listener.advisorView.car.getSerialName());
        }
        AdvisorManager.getInstance().save(listener.advisor, System.currentTimeMillis());
    }
}
