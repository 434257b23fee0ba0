/*
 * Swipe-menu click handler for AdvisorActivity. It removes the advisor at the clicked row from the
 * shown list, passes its id to removeAdvisor and redraws the adapter, then sends message 1 (no
 * data) once the list is empty.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.ui.view.swipelistview.SwipeItem;
import com.tencent.qqcar.ui.view.swipelistview.SwipeListView;

/**
 * 左滑删除一个购车顾问
 */
class AdvisorSwipeDeleteListener implements SwipeListView.SwipeItemClickListener {
    final AdvisorActivity activity;

    AdvisorSwipeDeleteListener(AdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSwipeItemClick(int position, SwipeItem item, int index) {
        // A position outside the current list is ignored, so a click on a row that no longer
        // exists does nothing.
        if (position >= 0 && position < activity.advisors.size()) {
            Advisor advisor = activity.advisors.remove(position);
            if (advisor != null) {
                activity.removeAdvisor(advisor.getId());
            }
            // Refresh only after the removal, so the deleted row disappears at once.
            activity.adapter.notifyDataSetChanged();
            if (activity.advisors.isEmpty()) {
                // 1: 无数据
                activity.handler.sendEmptyMessage(1);
            }
        }
        return false;
    }
}
