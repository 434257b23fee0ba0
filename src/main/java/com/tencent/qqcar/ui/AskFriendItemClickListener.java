package com.tencent.qqcar.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqcar.model.VoteModel;

/**
 * A row of AskFriendActivity's vote history opens that vote's result page.
 */
class AskFriendItemClickListener implements AdapterView.OnItemClickListener {

    final AskFriendActivity activity;

    AskFriendItemClickListener(AskFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header rows; the footer and headers carry no vote.
        int index = position - activity.listView.getHeaderViewsCount();
        if (index >= 0 && index < activity.voteList.size()) {
            VoteModel vote = activity.voteList.get(index);
            if (vote != null) {
                Intent intent = new Intent(activity, AskFriendVoteResultActivity.class);
                intent.putExtra("tencent.intent.extra.vote_model", vote);
                activity.startActivity(intent);
            }
        }
    }
}
