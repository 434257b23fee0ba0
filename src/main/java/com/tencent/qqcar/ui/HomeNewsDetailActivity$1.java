/*
 * Saves the activity's current news detail to NewsCache. If the activity holds no detail when this
 * runs, nothing is written.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.db.NewsCache;

class HomeNewsDetailActivity$1 implements Runnable {
    final HomeNewsDetailActivity activity;

    HomeNewsDetailActivity$1(HomeNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.newsDetail != null) {
            NewsCache.saveNewsDetail(this.activity.newsDetail);
        }
    }
}
