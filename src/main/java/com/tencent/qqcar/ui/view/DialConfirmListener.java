/*
 * Click handler that dismisses the dialog and opens the dialer with the advisor's number filled
 * in. It runs AdvisorCallRunnable on a new thread only when the dialer actually starts.
 */
package com.tencent.qqcar.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.qqcar.model.Advisor;

/**
 * 确认拨打顾问电话：关闭对话框、打开拨号界面，并在后台记下这次呼叫。
 */
class DialConfirmListener implements View.OnClickListener {
    final SerialAdvisorView advisorView;
    final CommonAlertDialog dialog;
    final Advisor advisor;

    DialConfirmListener(SerialAdvisorView advisorView, CommonAlertDialog dialog, Advisor advisor) {
        this.advisorView = advisorView;
        this.dialog = dialog;
        this.advisor = advisor;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // 号码中的逗号在拨号串里是停顿，用于转分机
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + advisor.getPhone()));
        try {
            advisorView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有拨号应用时不记录呼叫
            return;
        }
        // The runnable gets this listener, so it can reach the advisor and the view. A plain
        // thread keeps that work off the UI thread.
        new Thread(new AdvisorCallRunnable(this)).start();
    }
}
