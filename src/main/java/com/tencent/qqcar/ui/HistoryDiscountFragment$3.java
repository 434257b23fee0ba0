/*
 * Reads the discount history and reports the result to the fragment's handler. Message 3 is always
 * sent first. Message 1 follows if the list is null or empty; otherwise message 0 follows,
 * carrying the list.
 */
package com.tencent.qqcar.ui;

import android.os.Message;

import com.tencent.qqcar.manager.DiscountHistoryManager;
import com.tencent.qqcar.model.Discount;

import java.util.List;

class HistoryDiscountFragment$3 implements Runnable {
    final HistoryDiscountFragment fragment;

    HistoryDiscountFragment$3(HistoryDiscountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.handler.obtainMessage(3).sendToTarget();
        List<Discount> discounts = DiscountHistoryManager.getInstance().getHistory();
        // A null list and an empty list are handled the same way, so the handler never receives
        // message 0 with nothing in it.
        if (discounts == null || discounts.size() <= 0) {
            this.fragment.handler.obtainMessage(1).sendToTarget();
            return;
        }
        Message msg = this.fragment.handler.obtainMessage();
        msg.what = 0;
        msg.obj = discounts;
        this.fragment.handler.sendMessage(msg);
    }
}
