/*
 * Turns news detail load messages into screen state. A NewsDetail in obj is rendered as HTML in
 * the web view and saved through the activity. Every other known code hides the web view and shows
 * a loading, network error or common error state through showState.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqcar.model.NewsDetail;
import com.tencent.qqcar.ui.view.LoadingView;

/**
 * 资讯详情页消息：0 收到详情(obj)，1 请求取消，2 网络错误，3 加载中，6 其他错误
 */
class HomeNewsDetailHandler implements Handler.Callback {
    private final HomeNewsDetailActivity activity;

    HomeNewsDetailHandler(HomeNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages are dropped while finishing or before loadingView exists, so no branch below
        // touches a null loading view.
        if (activity.isFinishing() || activity.loadingView == null) {
            return true;
        }
        switch (msg.what) {
            case 0:
                // Code 0 without a NewsDetail in obj is treated as a common error.
                if (msg.obj instanceof NewsDetail) {
                    // Stored on the activity before the HTML is built, and before saveNewsDetail
                    // runs without arguments.
                    activity.newsDetail = (NewsDetail) msg.obj;
                    String html = activity.webView.buildDetailHtml(activity.newsDetail);
                    activity.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    activity.webView.setVisibility(View.VISIBLE);
                    activity.loadingView.setVisibility(View.GONE);
                    // 网络拿到的详情存入本地，下次直接读取
                    activity.saveNewsDetail();
                } else {
                    showState(LoadingView.ShowType.COMMON_ERROR);
                }
                break;
            case 1:
            case 6:
                showState(LoadingView.ShowType.COMMON_ERROR);
                break;
            case 2:
                showState(LoadingView.ShowType.NETWORK_ERROR);
                break;
            case 3:
                showState(LoadingView.ShowType.LOADING);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Error and loading states always hide the web view, so only the loading view shows.
     */
    private void showState(LoadingView.ShowType type) {
        activity.webView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingView.switchShowType(type);
    }
}
