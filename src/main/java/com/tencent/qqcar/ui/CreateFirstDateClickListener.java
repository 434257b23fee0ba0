/*
 * Opens a year-month-day picker for the start day of the first entry-card step; the picked day
 * goes to the activity's dateListener.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import com.tencent.qqcar.ui.view.datetime.DatePickerDialog;
import com.tencent.qqcar.ui.view.datetime.Type;

/**
 * Date row of ShopCreateFistEntercardActivity: picks the start day, from today on.
 */
class CreateFirstDateClickListener implements View.OnClickListener {

    final ShopCreateFistEntercardActivity activity;

    CreateFirstDateClickListener(ShopCreateFistEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder().setType(Type.YEAR_MONTH_DAY)
                .setListener(activity.dateListener);
        // The minimum is the current moment, so earlier days cannot be picked.
        builder.setMinDate(System.currentTimeMillis());
        // A start time of 0 or less counts as not chosen yet, and the picker opens with no
        // preselected date.
        if (activity.actStartTime > 0) {
            builder.setSelectedDate(activity.actStartTime);
        }
        builder.build().show(activity.getSupportFragmentManager(), "YEAR_MONTH_DAY");
    }
}
