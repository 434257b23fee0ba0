package com.tencent.qqcar.ui;

import android.view.View;

/**
 * Confirm button of the close/delete warning: closes the dialog and asks the server to change the
 * vote's status.
 */
class VoteResultWarnConfirmListener implements View.OnClickListener {

    final AskFriendVoteResultActivity activity;

    VoteResultWarnConfirmListener(AskFriendVoteResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.warnDialog.dismiss();
        activity.requestStatusUpdate();
    }
}
