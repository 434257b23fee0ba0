/*
 * Reads the saved news history and passes it to the fragment's handler. It posts what 3 before
 * reading, then either what 1 for a null or empty history or what 0 whose object is the list, so
 * each run sends exactly two messages in that order.
 */
package com.tencent.qqcar.ui.fragment;

import android.os.Message;

import com.tencent.qqcar.manager.NewsHistoryManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.News;

import java.util.List;

class HistoryNewsFragment$4 extends NamedRunnable {
    final /* synthetic */ HistoryNewsFragment fragment;

    HistoryNewsFragment$4(HistoryNewsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        this.fragment.handler.obtainMessage(3).sendToTarget();
        List<News> list = NewsHistoryManager.getInstance().getHistory();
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
        return HistoryNewsFragment.class.getSimpleName() + ".fillHistoryData";
    }
}
