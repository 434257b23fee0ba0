/*
 * Merges a picked hour and minute into the start timestamp kept on the activity, keeping the day
 * already stored there, and writes the result into the time field.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.ui.view.datetime.DatePickerDialog;
import com.tencent.qqcar.ui.view.datetime.DateTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A picked start time of ShopCreateFistEntercardActivity: shown as "HH:mm"; a day already picked
 * is kept in actStartTime.
 */
class CreateFirstTimeListener implements DateTimeSelectListener {

    final ShopCreateFistEntercardActivity activity;

    CreateFirstTimeListener(ShopCreateFistEntercardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, long millseconds) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millseconds);
        // With no stored start yet, the day defaults to today.
        Calendar day = Calendar.getInstance();
        if (activity.actStartTime > 0) {
            day.setTimeInMillis(activity.actStartTime);
        }
        // Only hour and minute come from the pick. For example, a stored day at 09:15 plus a 14:30
        // pick gives that same day at 14:30:00.000.
        day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        // Seconds and milliseconds are zeroed, so picking the same time twice gives the same
        // timestamp.
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        activity.actStartTime = day.getTimeInMillis();
        activity.timeText.setText(new SimpleDateFormat("HH:mm").format(new Date(activity.actStartTime)));
    }
}
