/*
 * Confirms a call to an advisor: it dismisses the dialog, opens the dialer with the advisor's
 * number, and then records the advisor with the current time on a background thread.
 */
package com.tencent.qqcar.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.qqcar.manager.AdvisorManager;
import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.ui.view.CommonAlertDialog;

/**
 * 确认拨打顾问电话：拨号并记录联系过的顾问
 */
class AdvisorCallConfirmListener implements View.OnClickListener {
    final AdvisorActivity activity;
    final CommonAlertDialog dialog;
    final Advisor advisor;

    AdvisorCallConfirmListener(AdvisorActivity activity, CommonAlertDialog dialog, Advisor advisor) {
        this.activity = activity;
        this.dialog = dialog;
        this.advisor = advisor;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + advisor.getPhone())));
        } catch (ActivityNotFoundException e) {
            // 没有拨号应用时不记录呼叫
            return;
        }
        // Saving happens only after the dialer has started, and it runs off the main thread with
        // the click time in milliseconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvisorManager.getInstance().save(advisor, System.currentTimeMillis());
            }
        }).start();
    }
}
