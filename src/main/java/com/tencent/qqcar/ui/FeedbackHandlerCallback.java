/*
 * Drives the feedback submit dialog from status messages. Code 0 shows a loading dialog, and each
 * result code dismisses it and shows a toast. Nothing runs once the activity is finishing, and
 * unknown codes are ignored.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * 意见反馈提交结果：0 提交中，1 提交成功，-1 网络异常，-2 其他错误
 */
class FeedbackHandlerCallback implements Handler.Callback {
    private final AdviceFeedbackActivity activity;

    FeedbackHandlerCallback(AdviceFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                activity.loadingDialog.showWithMessage(activity.getString(R.string.loading));
                break;
            case 1:
                activity.loadingDialog.dismissSafely();
                ToastUtils.getInstance().showSuccess(activity.getString(R.string.setting_advice_success));
                // Only success closes the page. After either error the form stays open, so the
                // user can submit again.
                activity.finish();
                break;
            case -1:
                activity.loadingDialog.dismissSafely();
                ToastUtils.getInstance().showError(activity.getString(R.string.string_http_data_nonet));
                break;
            case -2:
                activity.loadingDialog.dismissSafely();
                ToastUtils.getInstance().showError(activity.getString(R.string.string_common_failed));
                break;
            default:
                break;
        }
        return true;
    }
}
