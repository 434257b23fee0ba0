package com.tencent.qqcar.ui;

import com.tencent.qqcar.db.NewsCache;

class HomeNewsDetailActivity$1 implements Runnable {
    final /* synthetic */ HomeNewsDetailActivity this$0;

    HomeNewsDetailActivity$1(HomeNewsDetailActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Checked when the task runs, not when it is queued, because onDestroy may have cleared
        // the field in between.
        if (this.this$0.newsDetail != null) {
            NewsCache.saveNewsDetail(this.this$0.newsDetail);
        }
    }
}
