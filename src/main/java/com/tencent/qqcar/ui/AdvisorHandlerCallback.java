/*
 * Updates MyAdvisorActivity's advisor list, list view, loading view and title bar button from
 * handler messages keyed by the activity's MSG_TYPE constants. The activity's advisors list backs
 * advisorAdapter, so it is cleared and refilled in place, and the adapter is notified after each
 * change. A finished load with no advisors ends in the same empty state as the explicit empty
 * message.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.ui.view.LoadingView;

import java.util.List;

/**
 * 我的顾问页消息：0 加载完成(obj为列表)，1 无数据，3 开始加载
 */
class AdvisorHandlerCallback implements Handler.Callback {
    private final MyAdvisorActivity activity;

    AdvisorHandlerCallback(MyAdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case MyAdvisorActivity.MSG_TYPE_LOAD_ADVISOR_DONE:
                activity.advisors.clear();
                if (msg.obj != null) {
                    // msg.obj must be a List of Advisor. The cast is unchecked, so a list holding
                    // other element types fails only when its elements are used.
                    activity.advisors.addAll((List<Advisor>) msg.obj);
                }
                activity.advisorAdapter.notifyDataSetChanged();
                // A null obj counts as no advisors, so a null or an empty list both lead to
                // showEmpty.
                if (activity.advisors.isEmpty()) {
                    showEmpty();
                } else {
                    activity.loadingView.switchShowType(LoadingView.ShowType.LIST);
                    activity.listView.setVisibility(View.VISIBLE);
                    // The right title button is enabled only while advisors are listed; showEmpty
                    // disables it again.
                    activity.titleBar.setRightButtonEnabled(true);
                }
                break;
            case MyAdvisorActivity.MSG_TYPE_LOAD_ADVISOR_EMPTY:
                activity.advisors.clear();
                activity.advisorAdapter.notifyDataSetChanged();
                showEmpty();
                break;
            case MyAdvisorActivity.MSG_TYPE_START_LOAD:
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Both empty paths use this, so they leave the loading view and title button in the same
     * state.
     */
    private void showEmpty() {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingView.switchShowType(LoadingView.ShowType.EMPTY);
        activity.titleBar.setRightButtonEnabled(false);
    }
}
