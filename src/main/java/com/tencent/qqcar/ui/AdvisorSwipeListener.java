package com.tencent.qqcar.ui;

import com.tencent.qqcar.ui.view.swipelistview.SwipeListView;

/**
 * 左滑列表项时关掉页面的滑动返回，滑完再打开
 */
class AdvisorSwipeListener implements SwipeListView.SwipeStateListener {
    final MyAdvisorActivity activity;

    AdvisorSwipeListener(MyAdvisorActivity activity) {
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
