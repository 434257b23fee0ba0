package com.tencent.qqcar.ui;

import android.content.Intent;
import android.view.View;

/**
 * "Next" of ShopCreateFistEntercardActivity: once the form passes validation, the model is saved
 * and handed to the second step (request code 1, whose OK result closes this step too).
 */
class CreateFirstNextClickListener implements View.OnClickListener {

    final ShopCreateFistEntercardActivity activity;

    CreateFirstNextClickListener(ShopCreateFistEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.validateInput()) {
            activity.saveModel();
            Intent intent = new Intent(activity, ShopCreateSecondEntercardActivity.class);
            intent.putExtra("shop_entercard_model", activity.enterCardModel);
            intent.putExtra("from_shop_create_entercard_type", activity.fromType);
            activity.startActivityForResult(intent, 1);
        }
    }
}
