package com.tencent.qqcar.ui;

import android.view.View;

/**
 * Retry button of AskFriendVoteResultActivity's loading view: loads the vote page again.
 */
class VoteResultRetryListener implements View.OnClickListener {

    final AskFriendVoteResultActivity activity;

    VoteResultRetryListener(AskFriendVoteResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadVote();
    }
}
