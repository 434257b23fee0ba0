package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.utils.LogUtil;

/**
 * Calls show() only while the comment dialog is hidden. Any exception is logged rather than
 * thrown.
 */
class ShowCommentTask implements Runnable {
    final CommentDialog dialog;

    ShowCommentTask(CommentDialog dialog) {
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
