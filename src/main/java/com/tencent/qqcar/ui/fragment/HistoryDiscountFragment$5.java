/*
 * Clears the discount history for the fragment: a statistics event is reported,
 * DiscountHistoryManager empties its history, and what 1 is posted to the fragment's handler only
 * after the clear call has returned.
 */
package com.tencent.qqcar.ui.fragment;

import com.tencent.qqcar.manager.DiscountHistoryManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatisticsReporter;

class HistoryDiscountFragment$5 extends NamedRunnable {
    final /* synthetic */ HistoryDiscountFragment fragment;

    HistoryDiscountFragment$5(HistoryDiscountFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        StatisticsReporter.report(CarApplication.getInstance(), "qqcar_historyClear_discnt");
        DiscountHistoryManager.getInstance().clear();
        this.fragment.handler.obtainMessage(1).sendToTarget();
    }

    @Override
    public String getThreadName() {
        return HistoryDiscountFragment.class.getSimpleName() + "onClearClick";
    }
}
