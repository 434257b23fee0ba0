package com.tencent.qqcar.ui;

import android.view.View;

/**
 * Commit button of ShopCreateSecondEntercardActivity: sends the card with its brand. The button is
 * enabled only once a brand is chosen.
 */
class SecondEntercardCommitListener implements View.OnClickListener {

    final ShopCreateSecondEntercardActivity activity;

    SecondEntercardCommitListener(ShopCreateSecondEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
