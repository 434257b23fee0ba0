/*
 * Reads the saved discount history and reports it to the fragment's handler. What 3 always goes
 * out before the read; afterwards a null or empty history sends what 1, and any other result sends
 * what 0 with the list as its object, giving two messages per run.
 */
package com.tencent.qqcar.ui.fragment;

import android.os.Message;

import com.tencent.qqcar.manager.DiscountHistoryManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.Discount;

import java.util.List;

class HistoryDiscountFragment$4 extends NamedRunnable {
    final /* synthetic */ HistoryDiscountFragment fragment;

    HistoryDiscountFragment$4(HistoryDiscountFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        this.fragment.handler.obtainMessage(3).sendToTarget();
        List<Discount> list = DiscountHistoryManager.getInstance().getHistory();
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
        return HistoryDiscountFragment.class.getSimpleName() + "fillHistoryData";
    }
}
