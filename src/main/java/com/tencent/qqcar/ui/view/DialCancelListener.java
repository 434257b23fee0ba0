/*
 * Click handler for the cancel button of the dial confirmation dialog; all it does is dismiss that
 * dialog.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;

/**
 * 取消拨打顾问电话，只关闭对话框。
 */
class DialCancelListener implements View.OnClickListener {
    final SerialAdvisorView advisorView;
    final CommonAlertDialog dialog;

    DialCancelListener(SerialAdvisorView advisorView, CommonAlertDialog dialog) {
        this.advisorView = advisorView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
