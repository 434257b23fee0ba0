package com.tencent.qqcar.ui;

import android.view.View;

/**
 * Retry button of AskFriendActivity's error view: shows the loading state and asks for the first
 * page again.
 */
class AskFriendRetryListener implements View.OnClickListener {

    final AskFriendActivity activity;

    AskFriendRetryListener(AskFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handler.obtainMessage(3).sendToTarget();
        activity.totalCount = 0;
        activity.loadPage();
    }
}
