package com.tencent.qqcar.ui;

import android.view.View;

/**
 * "Skip" of ShopCreateSecondEntercardActivity: sends the card as it is, without choosing a brand.
 */
class SecondEntercardSkipListener implements View.OnClickListener {

    final ShopCreateSecondEntercardActivity activity;

    SecondEntercardSkipListener(ShopCreateSecondEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
