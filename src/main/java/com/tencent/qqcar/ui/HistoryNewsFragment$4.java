package com.tencent.qqcar.ui;

import com.tencent.omg.WDK.WDKService;
import com.tencent.qqcar.manager.NewsHistoryManager;

class HistoryNewsFragment$4 implements Runnable {
    final /* synthetic */ HistoryNewsFragment this$0;

    HistoryNewsFragment$4(HistoryNewsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Tracks the event before clearing. It then sends message 1, the same message the loader
        // sends for an empty history.
        WDKService.trackCustomEvent(this.this$0.context, "qqcar_historyClear_news");
        NewsHistoryManager.getInstance().clearHistory();
        this.this$0.handler.obtainMessage(1).sendToTarget();
    }
}
