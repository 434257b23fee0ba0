/*
 * Closes AdvisorCommentActivity when clicked; it sets no result of its own before calling finish.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 点评页返回
 */
class AdvisorCommentTitleListener implements View.OnClickListener {
    private final AdvisorCommentActivity activity;

    AdvisorCommentTitleListener(AdvisorCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
