/*
 * Loads a news detail for the activity's newsId, trying NewsCache first. On a cache hit it sends
 * message 0 with the detail. On a miss it falls back to the network request through access$2100.
 */
package com.tencent.qqcar.ui;

import android.os.Message;

import com.tencent.qqcar.model.NewsDetail;
import com.tencent.qqcar.db.NewsCache;

class HomeNewsDetailActivity$2 implements Runnable {
    final HomeNewsDetailActivity activity;

    HomeNewsDetailActivity$2(HomeNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Message 3 goes out before the cache lookup. On a miss, requestNews sends message 3 again
        // before it makes its request.
        this.activity.handler.obtainMessage(3).sendToTarget();
        NewsDetail detail = NewsCache.getNewsDetail(this.activity.newsId);
        if (detail == null) {
            HomeNewsDetailActivity.access$2100(this.activity, this.activity.newsId);
        } else {
            Message msg = this.activity.handler.obtainMessage(0);
            msg.obj = detail;
            msg.sendToTarget();
        }
    }
}
