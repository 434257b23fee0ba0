/*
 * Applies SerialLiveDetailsActivity's handler messages to its views on the handler's thread,
 * reading the activity's shared state: videoLive for the title and counts, commentMap and comments
 * for the list, and the loading view for the screen state. Message 1 has to come before 3 and 4,
 * which read videoLive, and it also switches on autoRefresh and starts polling.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * Handler.Callback of SerialLiveDetailsActivity: request results and timer polls reach the views
 * only through these messages. 0 loading, 1 detail loaded, 2 comments changed, 3 counts
 * refreshed, 4 praise count in arg1, -1 network error, -2 other error, -4 no network for a
 * comment.
 */
class MessageHandlerCallback implements Handler.Callback {

    final SerialLiveDetailsActivity activity;

    MessageHandlerCallback(SerialLiveDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages still queued after finish() are dropped.
        if (activity.isFinishing()) {
            // Returning true tells the Handler the message was consumed, so its own handleMessage
            // is not called.
            return true;
        }
        switch (msg.what) {
            case 0:
                activity.mLoadingView.setVisibility(View.VISIBLE);
                activity.mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;
            case 1:
                activity.mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                activity.mLoadingView.setVisibility(View.GONE);
                String title = activity.videoLive.getTitle();
                // A null or empty title falls back to the generic live detail title, and the title
                // bar's right image is enabled only once a detail has loaded.
                activity.mTitleBar.setTitleText(TextUtils.isEmpty(title) ? activity.getString(R.string.live_detail_title) : title);
                activity.mTitleBar.setRightImageEnabled(true);
                showNumbers();
                // The activity banner is shown only when the activity list is non-null and
                // non-empty, and only the first entry is passed to the view.
                activity.mLiveActView.setVisibility(activity.videoLive.getLiveActivity() != null
                        && activity.videoLive.getLiveActivity().size() > 0 ? View.VISIBLE : View.GONE);
                if (activity.videoLive.getLiveActivity().size() > 0) {
                    activity.mLiveActView.setLiveAct(activity.videoLive.getLiveActivity().get(0), activity.videoLive.getActivityPic());
                }
                showComments();
                // Polling needs the loaded detail for its comment target.
                activity.autoRefresh = true;
                activity.startPolling();
                break;
            case 2:
                showComments();
                break;
            case 3:
                showNumbers();
                break;
            case 4:
                // A count of zero or less keeps the current one.
                if (msg.arg1 > 0) {
                    activity.videoLive.setLikeNumber(msg.arg1);
                }
                showNumbers();
                break;
            case -1:
                activity.mLoadingView.setVisibility(View.VISIBLE);
                activity.mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                break;
            case -2:
                activity.mLoadingView.setVisibility(View.VISIBLE);
                activity.mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                break;
            case -4:
                ToastUtils.getInstance().showSimpleToast(activity.getString(R.string.app_data_nonet));
                break;
            default:
                break;
        }
        return true;
    }

    private void showNumbers() {
        // Both counts are formatted into string resources straight from videoLive, which is why
        // message 4 stores the new like number there before calling this.
        activity.mWatchNumberTv.setText(activity.getString(R.string.live_detail_watch_number, activity.videoLive.getWatchNumber()));
        activity.mPraiseNumTv.setText(activity.getString(R.string.live_detail_prise_number, activity.videoLive.getLikeNumber()));
    }

    /**
     * The list is rebuilt from the map, which keeps comments ordered by id and free of doubles.
     */
    private void showComments() {
        if (activity.commentMap == null) {
            return;
        }
        // The list is refilled with every map value in the map's order, and the adapter, which
        // reads comments, is told only after the list is complete.
        activity.comments.clear();
        activity.comments.addAll(activity.commentMap.values());
        if (activity.commentAdapter != null) {
            activity.commentAdapter.notifyDataSetChanged();
        }
        // With no comments the empty view replaces the list; with 5 comments the list shows and
        // scrolls smoothly to position 4, the last one.
        boolean hasComment = activity.comments.size() > 0;
        activity.mListView.setVisibility(hasComment ? View.VISIBLE : View.GONE);
        activity.mEmptyView.setVisibility(hasComment ? View.GONE : View.VISIBLE);
        if (hasComment) {
            activity.mListView.smoothScrollToPosition(activity.comments.size() - 1);
        }
    }
}
