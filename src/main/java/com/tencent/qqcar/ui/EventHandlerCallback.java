/*
 * Maps status messages from the event detail request onto the loading view. On success it stores
 * the ActivityDetail from obj and fills the page. Messages that arrive while the activity is
 * finishing are consumed and ignored, and unknown codes do nothing.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqcar.model.ActivityDetail;
import com.tencent.qqcar.ui.view.LoadingView;

/**
 * 活动详情页消息处理：256 加载中，258 收到详情，259 无数据，261 网络错误，262 其他错误
 */
class EventHandlerCallback implements Handler.Callback {
    private final EventDetailActivity activity;

    EventHandlerCallback(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 256:
                activity.loadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;
            case 258:
                // The detail is stored on the activity before showDetail runs. The view switches
                // to the list only after the page is filled.
                activity.activityDetail = (ActivityDetail) msg.obj;
                activity.showDetail();
                activity.loadingView.switchShowType(LoadingView.ShowType.LIST);
                break;
            case 259:
                activity.loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                break;
            case 261:
                activity.loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                break;
            case 262:
                activity.loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                break;
            default:
                break;
        }
        return true;
    }
}
