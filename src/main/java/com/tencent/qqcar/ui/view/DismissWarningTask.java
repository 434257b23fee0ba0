/*
 * Runnable that closes a CheckInWarningDialog only while it is showing. Any exception from the
 * check or the dismiss goes to LogUtil.handleException instead of propagating.
 */
package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.utils.LogUtil;

class DismissWarningTask implements Runnable {
    final CheckInWarningDialog dialog;

    DismissWarningTask(CheckInWarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
        catch (Exception e) {
            LogUtil.handleException(e);
        }
    }
}
