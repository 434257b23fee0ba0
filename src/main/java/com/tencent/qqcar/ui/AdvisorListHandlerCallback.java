/*
 * Updates AdvisorActivity's advisor list and views from handler messages, refilling the activity's
 * advisors list in place and notifying its adapter. Unlike the empty message, a load message
 * carrying a null or empty list still shows the list state, with the right title button disabled.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.ui.view.LoadingView;

import java.util.List;

/**
 * 购车顾问列表页消息：0 显示列表(obj为列表)，1 无数据，2 请求失败，3 加载中
 */
class AdvisorListHandlerCallback implements Handler.Callback {
    private final AdvisorActivity activity;

    AdvisorListHandlerCallback(AdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                activity.advisors.clear();
                if (msg.obj != null) {
                    activity.advisors.addAll((List<Advisor>) msg.obj);
                }
                activity.adapter.notifyDataSetChanged();
                activity.loadingView.switchShowType(LoadingView.ShowType.LIST);
                activity.listView.setVisibility(android.view.View.VISIBLE);
                // The button is enabled exactly when at least one advisor was loaded: a list of 3
                // enables it, and an empty list disables it.
                activity.titleBar.setRightButtonEnabled(!activity.advisors.isEmpty());
                break;
            case 1:
                activity.advisors.clear();
                activity.adapter.notifyDataSetChanged();
                activity.loadingView.setVisibility(android.view.View.VISIBLE);
                activity.loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                activity.titleBar.setRightButtonEnabled(false);
                break;
            case 2:
                // A failed request leaves advisors and the adapter unchanged and only covers them
                // with the network error view.
                activity.loadingView.setVisibility(android.view.View.VISIBLE);
                activity.loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                break;
            case 3:
                activity.loadingView.setVisibility(android.view.View.VISIBLE);
                activity.loadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;
            default:
                break;
        }
        // Every message code returns true, so the Handler treats it as handled.
        return true;
    }
}
