/*
 * Calls finish on the AskFriendVoteResultActivity passed in whenever the view it is attached to is
 * clicked, without asking for confirmation.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * Back button of AskFriendVoteResultActivity: closes the screen.
 */
class VoteResultBackListener implements View.OnClickListener {

    final AskFriendVoteResultActivity activity;

    VoteResultBackListener(AskFriendVoteResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
