/*
 * Scrolls AdActivity's WebView back to its top-left corner when the title is clicked, and does
 * nothing while the WebView field is null.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 点击广告页标题回到网页顶部
 */
class TitleClickListener implements View.OnClickListener {
    private final AdActivity activity;

    TitleClickListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView != null) {
            activity.webView.scrollTo(0, 0);
        }
    }
}
