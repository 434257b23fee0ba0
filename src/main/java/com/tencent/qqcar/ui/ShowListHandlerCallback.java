/*
 * Turns messages posted to ShowListActivity's handler into changes to the list and its loading
 * view. A result message replaces the contents of videoLives with msg.obj, refreshes the adapter,
 * adds the banner header when there is one and shows the list. An empty result or an error stops
 * the pull-to-refresh. Such results switch the full-page state only while no rows are on screen;
 * otherwise errors are reported with a toast. It reads and writes the activity's fields directly
 * rather than keeping state of its own.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.List;

/**
 * 车展列表消息：0 列表(obj)，1 无数据，2 网络错误，3 加载中，6 其他错误
 */
class ShowListHandlerCallback implements Handler.Callback {
    private final ShowListActivity activity;

    ShowListHandlerCallback(ShowListActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive while the screen is closing are dropped rather than touching views
        // that are being torn down.
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                activity.listView.finishRefresh(true);
                // The contents are replaced in place rather than a new list being assigned, so the
                // videoLives reference stays the same. msg.obj has to be a List of VideoLive; the
                // cast is unchecked.
                activity.videoLives.clear();
                activity.videoLives.addAll((List<VideoLive>) msg.obj);
                activity.adapter.notifyDataSetChanged();
                // Runs after the rows are set, so the header only appears together with a
                // successful load.
                showBanner();
                activity.frameLayout.setStateType(LoadingView.ShowType.LIST);
                break;
            case 1:
                activity.listView.finishRefresh(false);
                // If rows are already on screen, an empty result leaves them as they are and shows
                // nothing.
                if (activity.videoLives.isEmpty()) {
                    activity.frameLayout.setStateType(LoadingView.ShowType.EMPTY);
                }
                break;
            case 2:
                activity.listView.finishRefresh(false);
                // With rows already shown they are kept and the failure is toasted, instead of the
                // list being replaced by the error page.
                if (activity.videoLives.isEmpty()) {
                    activity.frameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                } else {
                    ToastUtils.getInstance().showError(activity.getString(R.string.string_http_data_nonet));
                }
                break;
            case 3:
                // The loading state only covers the page when there is nothing to show; a refresh
                // over existing rows leaves them visible. This case does not call finishRefresh.
                if (activity.videoLives.isEmpty()) {
                    activity.frameLayout.setStateType(LoadingView.ShowType.LOADING);
                }
                break;
            case 6:
                activity.listView.finishRefresh(false);
                if (activity.videoLives.isEmpty()) {
                    activity.frameLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                } else {
                    ToastUtils.getInstance().showError(activity.getString(R.string.string_common_failed));
                }
                break;
            // Other codes, such as 4 or 5, are ignored but still reported as handled.
            default:
                break;
        }
        // Returning true stops the Handler from also running its own handleMessage.
        return true;
    }

    /**
     * 有车展横幅图时作为列表头显示
     */
    private void showBanner() {
        // All three are required: the info, its banner and a non-empty picture URL. Otherwise a
        // header that was already added is left as it was.
        if (activity.showListInfo != null && activity.showListInfo.getBanner() != null
                && !TextUtils.isEmpty(activity.showListInfo.getBanner().getPic())) {
            // A header with no parent has not been added yet, so repeated successful loads add it
            // only once.
            if (activity.headerImage.getParent() == null) {
                activity.listView.addHeaderView(activity.headerImage);
            }
            activity.headerImage.setImageUrl(activity.showListInfo.getBanner().getPic(), R.drawable.ad_default_bg);
            activity.headerImage.setVisibility(View.VISIBLE);
        }
    }
}
