/*
 * Turns the car mall page's handler messages into view changes. A finished page shows the web view
 * and hides the loading view. A network or other error hides the web view and shows the matching
 * error panel. Loading shows the loading panel. The code reads the activity's loadingView and
 * webView fields directly, and does nothing once the activity is finishing.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqcar.ui.view.LoadingView;

/**
 * 汽车商城页消息：0 页面加载完成，1 网络错误，3 加载中，6 其他错误
 */
class CarMallHandlerCallback implements Handler.Callback {
    private final CarMallRelatedActivity activity;

    CarMallHandlerCallback(CarMallRelatedActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive during finish, or before the loading view exists, are consumed and
        // dropped, so no view is touched.
        if (activity.isFinishing() || activity.loadingView == null) {
            return true;
        }
        switch (msg.what) {
            case 0:
                activity.loadingView.setVisibility(View.GONE);
                activity.webView.setVisibility(View.VISIBLE);
                break;
            case 1:
                showState(LoadingView.ShowType.NETWORK_ERROR);
                break;
            case 3:
                // Loading leaves the web view's visibility as it is; only the loading panel is
                // shown and switched.
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;
            case 6:
                showState(LoadingView.ShowType.COMMON_ERROR);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Both error states hide the web view first, so only the error panel stays visible.
     */
    private void showState(LoadingView.ShowType type) {
        activity.webView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingView.switchShowType(type);
    }
}
