/*
 * Close button handler that ends BBSBuyCarHelpActivity by calling finish on it.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * Close button of BBSBuyCarHelpActivity: closes the screen.
 */
class BBSBuyCarHelpBackClickListener implements View.OnClickListener {

    final BBSBuyCarHelpActivity activity;

    BBSBuyCarHelpBackClickListener(BBSBuyCarHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
