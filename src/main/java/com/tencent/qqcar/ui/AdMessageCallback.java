/*
 * Turns handler messages into view changes on AdActivity, switching between its web view and its
 * loading view. AdWebViewClient posts 0 when a page finishes without error and 1 when a load
 * fails.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqcar.ui.view.LoadingView;

/**
 * 广告页消息处理：0 加载完成，1 网络错误，3 正在加载，6 通用错误
 */
class AdMessageCallback implements Handler.Callback {
    private final AdActivity activity;

    AdMessageCallback(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages can still arrive after the activity starts finishing; they are dropped so views
        // being torn down are not touched.
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                activity.loadingView.switchShowType(LoadingView.ShowType.LIST);
                activity.loadingView.setVisibility(View.GONE);
                activity.webView.setVisibility(View.VISIBLE);
                break;
            case 1:
                // The error cases hide the web view first so only the error state is visible; the
                // loading case 3 leaves the web view as it is.
                activity.webView.setVisibility(View.GONE);
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                break;
            case 3:
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;
            case 6:
                activity.webView.setVisibility(View.GONE);
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                break;
            default:
                break;
        }
        // Returning true marks every message, unknown codes included, as handled, so the Handler's
        // own handleMessage is not called.
        return true;
    }
}
