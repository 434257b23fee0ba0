package com.tencent.qqcar.ui;

import android.os.Message;

import com.tencent.qqcar.model.NewsDetail;
import com.tencent.qqcar.db.NewsCache;

class HomeNewsDetailActivity$2 implements Runnable {
    final /* synthetic */ HomeNewsDetailActivity this$0;

    HomeNewsDetailActivity$2(HomeNewsDetailActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Sent before the lookup. On a cache miss requestNews sends message 3 again, so the
        // handler gets it twice.
        this.this$0.handler.obtainMessage(3).sendToTarget();
        NewsDetail detail = NewsCache.getNewsDetail(this.this$0.newsId);
        if (detail == null) {
            // The network request is started from this background thread.
            HomeNewsDetailActivity.access$2100(this.this$0, this.this$0.newsId);
        } else {
            Message msg = this.this$0.handler.obtainMessage(0);
            msg.obj = detail;
            msg.sendToTarget();
        }
    }
}
