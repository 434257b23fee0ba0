/*
 * Runnable that stores the advisor of its listener's activity together with the current time in
 * milliseconds in AdvisorManager.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.manager.AdvisorManager;

class CallConfirmListener$1 implements Runnable {

    final CallConfirmListener listener;

    @Override
    public void run() {
        AdvisorManager.getInstance().save(listener.activity.advisor, System.currentTimeMillis());
    }

    CallConfirmListener$1(CallConfirmListener listener) {
        super();
        this.listener = listener;
    }
}
