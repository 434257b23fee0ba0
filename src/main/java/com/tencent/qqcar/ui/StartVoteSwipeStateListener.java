package com.tencent.qqcar.ui;

import com.tencent.qqcar.ui.view.swipelistview.SwipeListView;

/**
 * While a row of AskFriendStartVoteActivity is swiped, sliding back is off, so the swipe does not
 * close the screen.
 */
class StartVoteSwipeStateListener implements SwipeListView.SwipeStateListener {

    final AskFriendStartVoteActivity activity;

    StartVoteSwipeStateListener(AskFriendStartVoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeStart() {
        activity.setSlidingEnabled(false);
    }

    @Override
    public void onSwipeEnd() {
        activity.setSlidingEnabled(true);
    }
}
