package com.tencent.qqcar.ui;

import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.LiveComment;

/**
 * Send action of SerialLiveDetailsActivity's comment dialog. The dialog hands over its text under
 * the tag R.string.tag_content. The comment is shown at once under a temporary id (the time in
 * milliseconds) and sent; the reply moves it to the server's id.
 */
class CommentDialogListener implements View.OnClickListener {

    final SerialLiveDetailsActivity activity;

    CommentDialogListener(SerialLiveDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Read on each send, so a login finished after the dialog opened is used.
        activity.userInfo = UserManager.getInstance().getUserInfo();
        if (view == null || view.getTag(R.string.tag_content) == null || activity.userInfo == null
                || activity.commentMap == null) {
            return;
        }
        String content = (String) view.getTag(R.string.tag_content);
        long now = System.currentTimeMillis();
        String id = String.valueOf(now);
        // Comment time is kept in seconds.
        LiveComment comment = new LiveComment(id, content, activity.userInfo.getNickname(),
                activity.userInfo.getAvatar(), now / 1000);
        activity.commentMap.put(id, comment);
        activity.handler.obtainMessage(2).sendToTarget();
        activity.sendComment(comment);
    }
}
