package com.tencent.qqcar.ui;

import android.os.Message;

import com.tencent.qqcar.manager.DiscountHistoryManager;
import com.tencent.qqcar.model.Discount;

import java.util.List;

class HistoryDiscountFragment$3 implements Runnable {
    final /* synthetic */ HistoryDiscountFragment this$0;

    HistoryDiscountFragment$3(HistoryDiscountFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Message 3 always goes first. Then comes either 1 for a null or empty history, or 0 with
        // the list as obj.
        this.this$0.handler.obtainMessage(3).sendToTarget();
        List<Discount> discounts = DiscountHistoryManager.getInstance().getHistory();
        if (discounts == null || discounts.size() <= 0) {
            this.this$0.handler.obtainMessage(1).sendToTarget();
            return;
        }
        Message msg = this.this$0.handler.obtainMessage();
        msg.what = 0;
        msg.obj = discounts;
        this.this$0.handler.sendMessage(msg);
    }
}
