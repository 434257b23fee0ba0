package com.tencent.qqcar.ui;

import android.content.Intent;
import android.view.View;

/**
 * Brand row of ShopCreateSecondEntercardActivity: opens the brand picker for a serial, whose car
 * and brand come back to the activity as the result of request 101 (entry 771).
 */
class SecondEntercardBrandListener implements View.OnClickListener {

    final ShopCreateSecondEntercardActivity activity;

    SecondEntercardBrandListener(ShopCreateSecondEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CarBrandActivity.class);
        intent.putExtra("tencent.intent.enter.where", 771);
        activity.startActivityForResult(intent, 101);
    }
}
