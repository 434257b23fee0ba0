/*
 * Main-thread message handler for BBSBuyCarHelpActivity. Message 0 fills the level, situation and
 * keyword pickers from a cached model. Messages 2, 3, 6 and 256 follow a publish: 3 shows the
 * loading dialog, the error codes hide it and show a toast, and 256 shows success, may open the
 * new post's page and closes the screen.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.BBSBuyCarHelpModel;
import com.tencent.qqcar.model.BBSCreateArticleResp;
import com.tencent.qqcar.utils.ToastUtils;

/**
 * Handler.Callback of BBSBuyCarHelpActivity. 0 carries the cached help model (or null), 2 publish
 * failed for the network, 3 publishing started, 6 publish failed (obj: the server's message, if
 * any), 256 published (obj: BBSCreateArticleResp).
 */
class BBSBuyCarHelpHandlerCallback implements Handler.Callback {

    final BBSBuyCarHelpActivity activity;

    BBSBuyCarHelpHandlerCallback(BBSBuyCarHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive while the activity is finishing are consumed without touching its
        // views or dialog.
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                // Without a cached model the screen waits for the network refresh.
                if (msg.obj instanceof BBSBuyCarHelpModel) {
                    BBSBuyCarHelpModel model = (BBSBuyCarHelpModel) msg.obj;
                    // The model is kept on the activity, and its three lists become the options of
                    // the matching pickers.
                    activity.model = model;
                    activity.mLevelView.setData(model.getLevel());
                    activity.mSituationView.setData(model.getSituation());
                    activity.mKeywordView.setData(model.getKeyword());
                }
                break;
            // A network failure gets a fixed no-network toast; the server is not asked for a
            // message here.
            case 2:
                activity.loadingDialog.dismissSafely();
                ToastUtils.getInstance().showError(activity.getString(R.string.string_data_nonet));
                break;
            case 3:
                activity.loadingDialog.showWithMessage(activity.getString(R.string.bbs_buy_car_publishing));
                break;
            case 6:
                activity.loadingDialog.dismissSafely();
                // A non-String obj or an empty message falls back to the generic failure text; for
                // example, obj null shows string_common_failed.
                String error = msg.obj instanceof String ? (String) msg.obj : null;
                ToastUtils.getInstance().showError(TextUtils.isEmpty(error) ? activity.getString(R.string.string_common_failed) : error);
                break;
            case 256:
                activity.loadingDialog.dismissSafely();
                ToastUtils.getInstance().showSuccess(activity.getString(R.string.bbs_buy_car_publish_success));
                // The cast assumes message 256 always carries a BBSCreateArticleResp.
                BBSCreateArticleResp resp = (BBSCreateArticleResp) msg.obj;
                // Without an H5 url the success toast still shows and the screen still closes;
                // only the navigation is skipped.
                if (!TextUtils.isEmpty(resp.getH5Url())) {
                    NavigationHelper.openBbsQuestion(activity, resp.getH5Url(), null);
                }
                // finish runs after the navigation call, so the new page is opened before this
                // screen ends.
                activity.finish();
                break;
            default:
                break;
        }
        return true;
    }
}
