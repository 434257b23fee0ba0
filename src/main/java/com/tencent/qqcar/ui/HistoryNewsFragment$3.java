package com.tencent.qqcar.ui;

import android.os.Message;

import com.tencent.qqcar.manager.NewsHistoryManager;
import com.tencent.qqcar.model.News;

import java.util.List;

class HistoryNewsFragment$3 implements Runnable {
    final /* synthetic */ HistoryNewsFragment this$0;

    HistoryNewsFragment$3(HistoryNewsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Message 3 always goes first. Then comes either 1 for a null or empty history, or 0 with
        // the list as obj.
        this.this$0.handler.obtainMessage(3).sendToTarget();
        List<News> news = NewsHistoryManager.getInstance().getHistory();
        if (news == null || news.size() <= 0) {
            this.this$0.handler.obtainMessage(1).sendToTarget();
            return;
        }
        Message msg = this.this$0.handler.obtainMessage();
        msg.what = 0;
        msg.obj = news;
        this.this$0.handler.sendMessage(msg);
    }
}
