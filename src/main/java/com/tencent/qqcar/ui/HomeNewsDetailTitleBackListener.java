/*
 * Back click in the news detail title bar: finishes the activity directly, with no check of the
 * loading state.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * 资讯详情页标题栏返回
 */
class HomeNewsDetailTitleBackListener implements View.OnClickListener {
    private final HomeNewsDetailActivity activity;

    HomeNewsDetailTitleBackListener(HomeNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
