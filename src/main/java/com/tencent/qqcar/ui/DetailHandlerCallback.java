/*
 * Applies background results to the advisor details screen on the handler's thread. It switches
 * the loading view, appends or inserts comments, and reads and clears the activity's hasMore flag.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqcar.model.AdvisorComment;
import com.tencent.qqcar.ui.view.LoadingView;

import java.util.List;

/**
 * 顾问详情页消息：0 加载中，1 详情到达，2 追加一页点评(obj)，3 新发表的点评(obj)，
 * -1 详情无效，-2 没有更多点评，-3 网络错误，-4 其他错误
 */
class DetailHandlerCallback implements Handler.Callback {
    private final AdvisorDetailsActivity activity;

    DetailHandlerCallback(AdvisorDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Once the activity is finishing, each message is consumed without touching any view.
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                activity.loadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;
            case 1:
                activity.fillData();
                break;
            case 2:
                // The sender must put a List of AdvisorComment in obj; anything else fails the
                // cast here.
                activity.comments.addAll((List<AdvisorComment>) msg.obj);
                activity.adapter.notifyDataSetChanged();
                // hasMore is only read here; code -2 is the one that clears it.
                activity.listView.setLoadStatus(activity.hasMore, false);
                break;
            case 3:
                // A newly posted comment goes to index 0 so it shows first. showList makes the
                // list visible even if it was empty before.
                activity.comments.add(0, (AdvisorComment) msg.obj);
                activity.adapter.notifyDataSetChanged();
                activity.showList();
                break;
            case -1:
                activity.loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                break;
            case -2:
                // Clearing hasMore here also makes later page messages report that there is no
                // more to load.
                activity.hasMore = false;
                activity.listView.setLoadStatus(false, false);
                break;
            case -3:
                activity.loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                break;
            case -4:
                activity.loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                break;
            default:
                break;
        }
        return true;
    }
}
