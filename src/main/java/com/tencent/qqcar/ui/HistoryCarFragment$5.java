/*
 * Records a car-history clear event, clears the history, then sends message 1. That is the same
 * message the loader sends for an empty history.
 */
package com.tencent.qqcar.ui;

import com.tencent.omg.WDK.WDKService;
import com.tencent.qqcar.manager.CarHistoryManager;

class HistoryCarFragment$5 implements Runnable {
    final HistoryCarFragment fragment;

    HistoryCarFragment$5(HistoryCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        WDKService.trackCustomEvent(this.fragment.context, "qqcar_historyClear_carSerial");
        // The event is tracked before the history is cleared.
        CarHistoryManager.getInstance().clearHistory();
        this.fragment.handler.obtainMessage(1).sendToTarget();
    }
}
