package com.tencent.qqcar.ui;

import com.tencent.qqcar.ui.view.swipelistview.SwipeItem;
import com.tencent.qqcar.ui.view.swipelistview.SwipeListView;

/**
 * The swipe-out delete button of a row in AskFriendStartVoteActivity: removes that car.
 */
class StartVoteSwipeItemListener implements SwipeListView.SwipeItemClickListener {

    final AskFriendStartVoteActivity activity;

    StartVoteSwipeItemListener(AskFriendStartVoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSwipeItemClick(int position, SwipeItem swipeItem, int direction) {
        // The list may have changed since the swipe began.
        if (position >= 0 && position < activity.carList.size()) {
            activity.carList.remove(position);
            activity.adapter.notifyDataSetChanged();
            activity.updateButtons();
        }
        return false;
    }
}
