/*
 * Opens an hour-and-minute picker for the start time and passes the pick to the activity's
 * timeListener, which stores it; the picker starts on the stored time when there is one.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import com.tencent.qqcar.ui.view.datetime.DatePickerDialog;
import com.tencent.qqcar.ui.view.datetime.Type;

/**
 * Time row of ShopCreateFistEntercardActivity: picks the start hour and minute.
 */
class CreateFirstTimeClickListener implements View.OnClickListener {

    final ShopCreateFistEntercardActivity activity;

    CreateFirstTimeClickListener(ShopCreateFistEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder().setType(Type.HOURS_MINS)
                .setListener(activity.timeListener);
        // A value of 0 or less means no time has been chosen yet, so the dialog keeps its own
        // default.
        if (activity.actStartTime > 0) {
            builder.setSelectedDate(activity.actStartTime);
        }
        builder.build().show(activity.getSupportFragmentManager(), "HOURS_MINS");
    }
}
