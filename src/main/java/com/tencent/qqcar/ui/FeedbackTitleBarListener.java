/*
 * Back click in the feedback title bar: finishes the activity without submitting anything.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 意见反馈页标题栏返回
 */
class FeedbackTitleBarListener implements View.OnClickListener {
    private final AdviceFeedbackActivity activity;

    FeedbackTitleBarListener(AdviceFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
