package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.utils.LogUtil;

/**
 * Calls show() only while the date dialog is hidden. Any exception is logged rather than thrown.
 */
class ShowDateModifyTask implements Runnable {
    final DateModifyDialog dialog;

    ShowDateModifyTask(DateModifyDialog dialog) {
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
