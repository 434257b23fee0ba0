/*
 * On a retry click, posts message 3 first so the loading state shows while the list is empty, then
 * asks the activity to request the list again.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 车展列表加载失败后点击重试
 */
class ShowListRefreshListener implements View.OnClickListener {
    private final ShowListActivity activity;

    ShowListRefreshListener(ShowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handler.obtainMessage(3).sendToTarget();
        activity.requestShowList();
    }
}
