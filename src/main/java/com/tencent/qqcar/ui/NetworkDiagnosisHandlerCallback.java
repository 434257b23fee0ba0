/*
 * Switches NetworkDiagnosisActivity between its loading view and its web view as handler messages
 * arrive. Start shows loading, success hides the loading view and reveals the page, and an error
 * hides the page and shows the network error state.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqcar.ui.view.LoadingView;

/**
 * 网络诊断页消息：0 开始加载，1 加载完成，2 加载出错
 */
class NetworkDiagnosisHandlerCallback implements Handler.Callback {
    private final NetworkDiagnosisActivity activity;

    NetworkDiagnosisHandlerCallback(NetworkDiagnosisActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Once the activity is finishing, messages are consumed without touching its views.
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                activity.mLoadingView.setVisibility(View.VISIBLE);
                activity.mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;
            case 1:
                // On success the loading view is hidden entirely rather than switched to a list
                // state.
                activity.mLoadingView.setVisibility(View.GONE);
                activity.mWebView.setVisibility(View.VISIBLE);
                break;
            case 2:
                activity.mWebView.setVisibility(View.GONE);
                activity.mLoadingView.setVisibility(View.VISIBLE);
                activity.mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                break;
            default:
                break;
        }
        return true;
    }
}
