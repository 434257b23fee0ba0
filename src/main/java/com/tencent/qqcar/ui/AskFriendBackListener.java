/*
 * Back button handler that closes AskFriendActivity by calling finish on it.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * Back button of AskFriendActivity: closes the screen.
 */
class AskFriendBackListener implements View.OnClickListener {

    final AskFriendActivity activity;

    AskFriendBackListener(AskFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
