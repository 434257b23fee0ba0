/*
 * Handles the confirm button of an advisor call dialog. It dismisses the dialog, then opens the
 * dialer with the advisor's phone number. Only if that start succeeds does it run a follow-up on a
 * new thread.
 */
package com.tencent.qqcar.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.qqcar.ui.view.CommonAlertDialog;

/**
 * 顾问详情页确认拨打电话：拨号并记下联系过的顾问
 */
class CallConfirmListener implements View.OnClickListener {
    final AdvisorDetailsActivity activity;
    final CommonAlertDialog dialog;

    CallConfirmListener(AdvisorDetailsActivity activity, CommonAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        try {
            // ACTION_DIAL opens the dialer with "tel:" plus the phone number. If no app can handle
            // it, ActivityNotFoundException is caught and the method returns, so the follow-up
            // thread never starts.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.advisor.getPhone())));
        } catch (ActivityNotFoundException e) {
            return;
        }
        new Thread(new CallConfirmListener$1(this)).start();
    }
}
