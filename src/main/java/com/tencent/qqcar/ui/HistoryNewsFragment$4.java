/*
 * Records a news-history clear event, empties the stored news history, then sends message 1. That
 * is the same message the loader sends when there is no history.
 */
package com.tencent.qqcar.ui;

import com.tencent.omg.WDK.WDKService;
import com.tencent.qqcar.manager.NewsHistoryManager;

class HistoryNewsFragment$4 implements Runnable {
    final HistoryNewsFragment fragment;

    HistoryNewsFragment$4(HistoryNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        WDKService.trackCustomEvent(this.fragment.context, "qqcar_historyClear_news");
        NewsHistoryManager.getInstance().clearHistory();
        this.fragment.handler.obtainMessage(1).sendToTarget();
    }
}
