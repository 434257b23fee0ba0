/*
 * Click listener for a call dialog's cancel button; it dismisses the dialog it was given.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import com.tencent.qqcar.ui.view.CommonAlertDialog;

/**
 * 取消拨打电话
 */
class CallCancelListener implements View.OnClickListener {
    final AdvisorDetailsActivity activity;
    final CommonAlertDialog dialog;

    CallCancelListener(AdvisorDetailsActivity activity, CommonAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
