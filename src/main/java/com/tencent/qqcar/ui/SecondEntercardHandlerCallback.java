/*
 * Reports the result of ShopCreateSecondEntercardActivity's submit as toasts and, on success,
 * hands control to the activity's completeAndNavigate. Messages run on the handler's thread and
 * are dropped once the activity is finishing.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * Handler.Callback of ShopCreateSecondEntercardActivity. 100 submit started, 101 network error,
 * 102 server error (obj: its message, if any), 103 saved: the preview opens and the flow closes.
 */
class SecondEntercardHandlerCallback implements Handler.Callback {

    final ShopCreateSecondEntercardActivity activity;

    SecondEntercardHandlerCallback(ShopCreateSecondEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 100:
                ToastUtils.getInstance().showSimpleToast(activity.getString(R.string.shop_create_committing));
                break;
            case 101:
                ToastUtils.getInstance().showError(activity.getString(R.string.string_data_nonet));
                break;
            case 102:
                // A non-String obj, a null or an empty string all fall back to the common failure
                // text; for example, obj "" shows string_common_failed.
                String error = msg.obj instanceof String ? (String) msg.obj : null;
                ToastUtils.getInstance().showError(TextUtils.isEmpty(error) ? activity.getString(R.string.string_common_failed) : error);
                break;
            case 103:
                // Only message 103 leaves the page; the other codes only show a toast.
                activity.completeAndNavigate();
                break;
            default:
                break;
        }
        return true;
    }
}
