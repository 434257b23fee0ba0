package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.utils.LogUtil;

/**
 * Calls show() only while the warning dialog is hidden. Any exception is logged rather than
 * thrown.
 */
class ShowWarningTask implements Runnable {
    final CheckInWarningDialog dialog;

    ShowWarningTask(CheckInWarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            if (!this.dialog.isShowing()) {
                this.dialog.show();
            }
        }
        catch (Exception e) {
            LogUtil.handleException(e);
        }
    }
}
