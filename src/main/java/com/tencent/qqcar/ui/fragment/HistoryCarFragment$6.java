/*
 * Clears the car history for the fragment: it records a statistics event, empties the history
 * through CarHistoryManager, and only then posts what 1 to the fragment's handler, so that message
 * is queued after the clear has run.
 */
package com.tencent.qqcar.ui.fragment;

import com.tencent.qqcar.manager.CarHistoryManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatisticsReporter;

class HistoryCarFragment$6 extends NamedRunnable {
    final /* synthetic */ HistoryCarFragment fragment;

    HistoryCarFragment$6(HistoryCarFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        StatisticsReporter.report(CarApplication.getInstance(), "qqcar_historyClear_carSerial");
        CarHistoryManager.getInstance().clear();
        this.fragment.handler.obtainMessage(1).sendToTarget();
    }

    @Override
    public String getThreadName() {
        return HistoryCarFragment.class.getSimpleName() + ".onClearClick";
    }
}
