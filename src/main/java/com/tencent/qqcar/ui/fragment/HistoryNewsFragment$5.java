/*
 * Clears the news history for the fragment: it reports a statistics event, empties the history
 * through NewsHistoryManager, and posts what 1 to the fragment's handler only after the clear has
 * finished.
 */
package com.tencent.qqcar.ui.fragment;

import com.tencent.qqcar.manager.NewsHistoryManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatisticsReporter;

class HistoryNewsFragment$5 extends NamedRunnable {
    final /* synthetic */ HistoryNewsFragment fragment;

    HistoryNewsFragment$5(HistoryNewsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        StatisticsReporter.report(CarApplication.getInstance(), "qqcar_historyClear_news");
        NewsHistoryManager.getInstance().clear();
        this.fragment.handler.obtainMessage(1).sendToTarget();
    }

    @Override
    public String getThreadName() {
        return HistoryNewsFragment.class.getSimpleName() + ".onClearClick";
    }
}
