package com.tencent.qqcar.ui;

import android.content.Intent;
import android.view.View;

/**
 * "+ Add a car" button of AskFriendStartVoteActivity: picks a serial in CarBrandActivity, which
 * returns it under "car" for request code 256.
 */
class StartVoteAddListener implements View.OnClickListener {

    final AskFriendStartVoteActivity activity;

    StartVoteAddListener(AskFriendStartVoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CarBrandActivity.class);
        intent.putExtra("tencent.intent.enter.where", 770);
        activity.startActivityForResult(intent, 256);
    }
}
