/*
 * Applies SerialAdvisorActivity's paging results to its advisor list and state frame. Message 0
 * replaces the list with the first page and message 7 appends a later page; both refresh the
 * adapter and pass mHasMore to the list view, so that flag must be set before the message is sent.
 * The other codes only switch the frame's state.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.ui.view.LoadingView;

import java.util.List;

/**
 * 顾问列表页消息：0 首页数据，1 无数据，2 网络错误，3 加载中，6 其他错误，7 追加一页
 */
class SerialAdvisorHandlerCallback implements Handler.Callback {
    private final SerialAdvisorActivity activity;

    SerialAdvisorHandlerCallback(SerialAdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                // Clearing first means a reload from page 1 drops the advisors shown before it.
                activity.mAdvisors.clear();
                activity.mAdvisors.addAll((List<Advisor>) msg.obj);
                activity.mAdapter.notifyDataSetChanged();
                activity.mFrameLayout.setStateType(LoadingView.ShowType.LIST);
                activity.mListView.setLoadStatus(activity.mHasMore, false);
                break;
            case 1:
                activity.mFrameLayout.setStateType(LoadingView.ShowType.EMPTY);
                break;
            case 2:
                activity.mFrameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                break;
            case 3:
                activity.mFrameLayout.setStateType(LoadingView.ShowType.LOADING);
                break;
            case 6:
                activity.mFrameLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                break;
            case 7:
                // Appends without clearing; for example, 20 advisors shown plus a page of 20 gives
                // 40 rows.
                activity.mAdvisors.addAll((List<Advisor>) msg.obj);
                activity.mAdapter.notifyDataSetChanged();
                activity.mListView.setLoadStatus(activity.mHasMore, false);
                break;
            default:
                break;
        }
        return true;
    }
}
