/*
 * Click handler for the call dialog's cancel control; it dismisses that dialog and does nothing
 * else.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import com.tencent.qqcar.ui.view.CommonAlertDialog;

/**
 * 取消拨打顾问电话
 */
class AdvisorCallCancelListener implements View.OnClickListener {
    final AdvisorActivity activity;
    final CommonAlertDialog dialog;

    AdvisorCallCancelListener(AdvisorActivity activity, CommonAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
