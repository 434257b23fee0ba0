package com.tencent.qqcar.ui;

import com.tencent.qqcar.manager.AdvisorManager;

class CallConfirmListener$1 implements Runnable {

    final CallConfirmListener this$1;

    @Override
    public void run() {
        // Records a call to this advisor, stamped with the current time in milliseconds.
        AdvisorManager.getInstance().save(this$1.activity.advisor, System.currentTimeMillis());
    }

    CallConfirmListener$1(CallConfirmListener listener) {
        super();
        this$1 = listener;
    }
}
