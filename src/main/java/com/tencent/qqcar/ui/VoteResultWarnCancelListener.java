package com.tencent.qqcar.ui;

import android.view.View;

/**
 * Cancel button of the close/delete warning: only closes the dialog.
 */
class VoteResultWarnCancelListener implements View.OnClickListener {

    final AskFriendVoteResultActivity activity;

    VoteResultWarnCancelListener(AskFriendVoteResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.warnDialog.dismiss();
    }
}
