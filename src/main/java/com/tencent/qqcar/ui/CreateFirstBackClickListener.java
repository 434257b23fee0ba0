/*
 * Back button of the first entry-card step: it calls only finish, so nothing typed on the form is
 * saved or returned here.
 */
package com.tencent.qqcar.ui;

import android.view.View;

/**
 * Back button of ShopCreateFistEntercardActivity: closes the screen.
 */
class CreateFirstBackClickListener implements View.OnClickListener {

    final ShopCreateFistEntercardActivity activity;

    CreateFirstBackClickListener(ShopCreateFistEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
