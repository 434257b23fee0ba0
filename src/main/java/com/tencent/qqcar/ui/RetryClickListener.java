package com.tencent.qqcar.ui;

import android.view.View;

/**
 * Retry button of SerialLiveDetailsActivity's loading view: loads the live detail again.
 */
class RetryClickListener implements View.OnClickListener {

    final SerialLiveDetailsActivity activity;

    RetryClickListener(SerialLiveDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadLiveDetail();
    }
}
