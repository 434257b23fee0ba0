/*
 * Receives the day from the start-date picker, stores it in actStartTime and shows it in dateText.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.ui.view.datetime.DatePickerDialog;
import com.tencent.qqcar.ui.view.datetime.DateTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A picked start day of ShopCreateFistEntercardActivity: shown as "yyyy.MM.dd"; an hour and
 * minute already picked are kept in actStartTime.
 */
class CreateFirstDateListener implements DateTimeSelectListener {

    final ShopCreateFistEntercardActivity activity;

    CreateFirstDateListener(ShopCreateFistEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, long millseconds) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millseconds);
        // Only hour and minute are copied; seconds and milliseconds come from the picked value.
        // For example, picking a day when 14:30 was stored gives that day at 14:30.
        if (activity.actStartTime > 0) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(activity.actStartTime);
            day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        }
        activity.actStartTime = day.getTimeInMillis();
        // A new SimpleDateFormat is made on each call, and it uses the default locale and time
        // zone.
        activity.dateText.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date(activity.actStartTime)));
    }
}
