package com.tencent.qqcar.ui;

import android.view.View;

/**
 * Brand row of ShopCreateSecondEntercardActivity: opens the brand selection dialog.
 */
class SecondEntercardBrandListener implements View.OnClickListener {

    final ShopCreateSecondEntercardActivity activity;

    SecondEntercardBrandListener(ShopCreateSecondEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.brandDialog != null && !activity.isFinishing()) {
            activity.brandDialog.show();
        }
    }
}
