package com.tencent.qqcar.ui;

import com.tencent.omg.WDK.WDKService;
import com.tencent.qqcar.manager.DiscountHistoryManager;

class HistoryDiscountFragment$4 implements Runnable {
    final /* synthetic */ HistoryDiscountFragment this$0;

    HistoryDiscountFragment$4(HistoryDiscountFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Tracks the event before clearing. It then sends message 1, the same message the loader
        // sends for an empty history.
        WDKService.trackCustomEvent(this.this$0.context, "qqcar_historyClear_discnt");
        DiscountHistoryManager.getInstance().clearHistory();
        this.this$0.handler.obtainMessage(1).sendToTarget();
    }
}
