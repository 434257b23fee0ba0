/*
 * Back click in the event detail title bar: finishes the activity with no confirmation and nothing
 * saved.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 活动详情页标题栏返回
 */
class EventTitleBarListener implements View.OnClickListener {
    private final EventDetailActivity activity;

    EventTitleBarListener(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
