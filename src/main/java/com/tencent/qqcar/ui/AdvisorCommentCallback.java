/*
 * Drives AdvisorCommentActivity's progress dialog and result from handler messages sent while a
 * comment is submitted. On success it builds an AdvisorComment from the user's nickname and avatar
 * plus the activity's content, rating and serial name. It returns that comment with the list
 * position as the activity result, then finishes.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.AdvisorComment;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * 点评页消息：0 提交中，1 点评成功，-1 点评被拒或网络失败，-3 其他错误
 */
class AdvisorCommentCallback implements Handler.Callback {
    private final AdvisorCommentActivity activity;

    AdvisorCommentCallback(AdvisorCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Late messages that arrive after finishing are dropped, so the dialog and the result are
        // not touched.
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                activity.dialog.showWithMessage(activity.getString(R.string.advisor_cmt_sending));
                break;
            case 1:
                activity.dialog.dismissSafely();
                ToastUtils.getInstance().showToast(activity.getString(R.string.advisor_cmt_success));
                // 把新点评交回详情页(时间以秒计)
                AdvisorComment comment = new AdvisorComment("", activity.userInfo.getNickname(),
                        activity.userInfo.getAvatar(), System.currentTimeMillis() / 1000, activity.content,
                        activity.rating, activity.serialName);
                // The receiving screen must read the extra keys advisor_comment and
                // advisor_cmt_position. The empty first constructor argument leaves the comment
                // without an id, and the time is milliseconds divided by 1000, so 1234567 ms gives
                // 1234.
                Intent data = new Intent();
                data.putExtra("advisor_comment", comment);
                data.putExtra("advisor_cmt_position", activity.position);
                // setResult must come before finish, or the caller receives no data.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                break;
            case -1:
            // Both failure codes share one toast and keep the activity open.
            case -3:
                activity.dialog.dismissSafely();
                ToastUtils.getInstance().showToast(activity.getString(R.string.advisor_cmt_fail));
                break;
            default:
                break;
        }
        return true;
    }
}
