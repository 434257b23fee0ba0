package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.utils.LogUtil;

/**
 * Calls show() without checking isShowing first. Any exception is logged rather than thrown.
 */
class ShowCheckInTask implements Runnable {
    final CheckInDialog dialog;

    ShowCheckInTask(CheckInDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            this.dialog.show();
        }
        catch (Exception e) {
            LogUtil.handleException(e);
        }
    }
}
