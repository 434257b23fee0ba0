package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqcar.model.VoteResult;
import com.tencent.qqcar.ui.view.LoadingView;

/**
 * Handler.Callback of AskFriendActivity. 0 carries a page of the vote history, 2 network error, 3
 * loading, 6 other error. A failed later page keeps the rows shown and offers a retry in the
 * footer.
 */
class AskFriendHandlerCallback implements Handler.Callback {

    final AskFriendActivity activity;

    AskFriendHandlerCallback(AskFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                VoteResult result = (VoteResult) msg.obj;
                activity.totalCount = result.getVoteCount();
                if (activity.pageIndex == 1) {
                    activity.voteList.clear();
                } else {
                    // A partly filled page is asked again, so its rows already shown are dropped
                    // before the page is added.
                    int keep = (activity.pageIndex - 1) * 10;
                    while (activity.voteList.size() > keep) {
                        activity.voteList.remove(activity.voteList.size() - 1);
                    }
                }
                if (result.getVotes() != null) {
                    activity.voteList.addAll(result.getVotes());
                }
                activity.adapter.notifyDataSetChanged();
                activity.listView.finishRefresh(true);
                activity.frameLayout.setStateType(activity.voteList.isEmpty() ? LoadingView.ShowType.EMPTY : LoadingView.ShowType.LIST);
                activity.listView.setHasFooter(!activity.voteList.isEmpty());
                activity.listView.setLoadStatus(!activity.isAllLoaded(), false);
                break;
            case 2:
            case 6:
                activity.listView.finishRefresh(true);
                if (activity.voteList.isEmpty()) {
                    activity.frameLayout.setStateType(msg.what == 2 ? LoadingView.ShowType.NETWORK_ERROR : LoadingView.ShowType.COMMON_ERROR);
                } else {
                    activity.listView.setLoadStatus(true, true);
                }
                break;
            case 3:
                activity.frameLayout.setStateType(LoadingView.ShowType.LOADING);
                break;
            default:
                break;
        }
        return true;
    }
}
