package com.tencent.qqcar.ui.fragment;

import android.view.View;

/**
 * Retry button of BBSMineFragment's loading view: shows the loading state and asks for the first
 * page again.
 */
class BBSMineRetryListener implements View.OnClickListener {

    final BBSMineFragment fragment;

    BBSMineRetryListener(BBSMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.handler.sendEmptyMessage(3);
        fragment.page = 1;
        fragment.requestArticles();
    }
}
