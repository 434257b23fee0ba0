/*
 * Keeps the AskFriendStartVoteActivity given at construction and calls its finish on any click,
 * with no confirmation step.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * Back button of AskFriendStartVoteActivity: closes the screen.
 */
class StartVoteBackListener implements View.OnClickListener {

    final AskFriendStartVoteActivity activity;

    StartVoteBackListener(AskFriendStartVoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
