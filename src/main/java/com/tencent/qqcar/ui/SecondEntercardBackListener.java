package com.tencent.qqcar.ui;

import android.view.View;

/**
 * Back button of ShopCreateSecondEntercardActivity: returns to the first step.
 */
class SecondEntercardBackListener implements View.OnClickListener {

    final ShopCreateSecondEntercardActivity activity;

    SecondEntercardBackListener(ShopCreateSecondEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
