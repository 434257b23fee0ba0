/*
 * Switches AskFriendVoteResultActivity between its loading or error view and its web page with the
 * result layout, according to messages posted to the activity's handler. It also drives the
 * progress dialog and the toasts for a status update. The page-shown message hides the loading
 * view and shows both the WebView and the result layout. Both error messages go through showError,
 * which hides those two views and puts the loading view into the given state. A status update
 * opens loadingDialog on 259, and the matching 260 dismisses it before acting on arg1.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * Handler.Callback of AskFriendVoteResultActivity. 0 page shown, 2 network error, 3 loading, 6
 * other error, 259 status update sent, 260 status update answered with arg1: 1 failed, 2 deleted,
 * 3 closed.
 */
class VoteResultHandlerCallback implements Handler.Callback {

    final AskFriendVoteResultActivity activity;

    VoteResultHandlerCallback(AskFriendVoteResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Late messages after finish are dropped, so no view or dialog is touched on a closing
        // screen.
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                activity.loadingView.setVisibility(View.GONE);
                activity.webView.setVisibility(View.VISIBLE);
                activity.resultLayout.setVisibility(View.VISIBLE);
                activity.updateButtons();
                break;
            case 2:
                showError(LoadingView.ShowType.NETWORK_ERROR);
                break;
            case 3:
                // Only the result layout is hidden here; the WebView's visibility is left
                // unchanged.
                activity.resultLayout.setVisibility(View.GONE);
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;
            case 6:
                showError(LoadingView.ShowType.COMMON_ERROR);
                break;
            case 259:
                activity.loadingDialog.showWithMessage(activity.getString(R.string.ask_friend_vote_closing));
                break;
            case 260:
                // Dismissed before any outcome is checked, so the dialog also closes when arg1
                // matches none of the branches.
                activity.loadingDialog.dismissSafely();
                if (msg.arg1 == 1) {
                    ToastUtils.getInstance().showError(activity.getString(R.string.ask_friend_vote_update_failed));
                } else if (msg.arg1 == 2) {
                    // A deleted vote has nothing left to show.
                    ToastUtils.getInstance().showSuccess(activity.getString(R.string.ask_friend_vote_deleted));
                    activity.finish();
                } else if (msg.arg1 == 3) {
                    ToastUtils.getInstance().showSuccess(activity.getString(R.string.ask_friend_vote_closed));
                    // A closed vote stays on screen, so updateButtons is called again to let the
                    // buttons follow the change.
                    activity.updateButtons();
                }
                break;
            default:
                break;
        }
        // Returning true stops the Handler from also running its own handleMessage.
        return true;
    }

    /**
     * Shared by messages 2 and 6, which differ only in the state passed to switchShowType.
     */
    private void showError(LoadingView.ShowType type) {
        activity.webView.setVisibility(View.GONE);
        activity.resultLayout.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingView.switchShowType(type);
    }
}
