/*
 * Reads the saved car history and hands it to the fragment's handler. What 3 is posted first, then
 * what 1 when the history is null or empty, otherwise what 0 carrying the list, so every run posts
 * exactly two messages with what 3 queued first.
 */
package com.tencent.qqcar.ui.fragment;

import android.os.Message;

import com.tencent.qqcar.manager.CarHistoryManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.Car;

import java.util.List;

class HistoryCarFragment$5 extends NamedRunnable {
    final /* synthetic */ HistoryCarFragment fragment;

    HistoryCarFragment$5(HistoryCarFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        this.fragment.handler.obtainMessage(3).sendToTarget();
        List<Car> list = CarHistoryManager.getInstance().getHistory();
        if (list == null || list.size() <= 0) {
            this.fragment.handler.obtainMessage(1).sendToTarget();
            return;
        }
        Message message = this.fragment.handler.obtainMessage();
        message.what = 0;
        message.obj = list;
        this.fragment.handler.sendMessage(message);
    }

    @Override
    public String getThreadName() {
        return HistoryCarFragment.class.getSimpleName() + ".fillHistoryData";
    }
}
