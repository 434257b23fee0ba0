/*
 * Empties the activity's carList in place, and notifies the adapter only if one exists.
 * updateButtons is called in every case, so the buttons follow the empty list even before an
 * adapter is created.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * "Clear all" button of AskFriendStartVoteActivity: empties the car list.
 */
class StartVoteRightListener implements View.OnClickListener {

    final AskFriendStartVoteActivity activity;

    StartVoteRightListener(AskFriendStartVoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.carList.clear();
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
        activity.updateButtons();
    }
}
