/*
 * Swipe-menu click handler for MyAdvisorActivity. It takes the advisor at the clicked row out of
 * the shown list, passes its id to removeAdvisor and refreshes the adapter, then sends message 1
 * to the activity's handler once the list is empty.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.ui.view.swipelistview.SwipeItem;
import com.tencent.qqcar.ui.view.swipelistview.SwipeListView;

/**
 * 左滑菜单：删除一位顾问
 */
class AdvisorMenuItemClickListener implements SwipeListView.SwipeItemClickListener {
    final MyAdvisorActivity activity;

    AdvisorMenuItemClickListener(MyAdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSwipeItemClick(int position, SwipeItem item, int index) {
        // A position outside the current list is ignored, so a click on a row that is already gone
        // changes nothing.
        if (position >= 0 && position < activity.advisors.size()) {
            Advisor advisor = activity.advisors.remove(position);
            if (advisor != null) {
                activity.removeAdvisor(advisor.getId());
            }
            // The adapter is told after the removal so it no longer draws the deleted row.
            activity.advisorAdapter.notifyDataSetChanged();
            if (activity.advisors.isEmpty()) {
                activity.handler.sendEmptyMessage(1);
            }
        }
        return false;
    }
}
