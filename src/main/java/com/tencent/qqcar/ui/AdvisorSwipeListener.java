/*
 * Swipe-state listener for MyAdvisorActivity. It calls setSlidingEnabled(true) when a row swipe
 * starts and setSlidingEnabled(false) when it ends, so each start needs a matching end to release
 * the page again.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.ui.view.swipelistview.SwipeListView;

/**
 * 左滑列表项时锁住页面的滑动返回(setSlidingEnabled(true) 为锁住)，滑完再放开
 */
class AdvisorSwipeListener implements SwipeListView.SwipeStateListener {
    final MyAdvisorActivity activity;

    AdvisorSwipeListener(MyAdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeStart() {
        activity.setSlidingEnabled(true);
    }

    @Override
    public void onSwipeEnd() {
        activity.setSlidingEnabled(false);
    }
}
