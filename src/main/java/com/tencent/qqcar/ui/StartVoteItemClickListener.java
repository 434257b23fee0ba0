package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of AskFriendStartVoteActivity's car list toggles whether that car is in the vote.
 */
class StartVoteItemClickListener implements AdapterView.OnItemClickListener {

    final AskFriendStartVoteActivity activity;

    StartVoteItemClickListener(AskFriendStartVoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.adapter != null) {
            activity.adapter.toggleSelected(position);
            activity.updateButtons();
        }
    }
}
