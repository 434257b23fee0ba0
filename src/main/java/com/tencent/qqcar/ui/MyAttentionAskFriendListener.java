/*
 * Opens AskFriendActivity from the held MyAttentionActivity whenever the ask-friends button is
 * clicked.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.view.View;

/**
 * 我的关注页"问问朋友"按钮，打开问朋友投票页
 */
class MyAttentionAskFriendListener implements View.OnClickListener {
    private final MyAttentionActivity activity;

    MyAttentionAskFriendListener(MyAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, AskFriendActivity.class));
    }
}
