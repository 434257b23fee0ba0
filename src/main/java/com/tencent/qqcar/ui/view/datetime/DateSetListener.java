package com.tencent.qqcar.ui.view.datetime;

/**
 * 选择完成的回调
 */
public interface DateSetListener {
    /**
     * @param dialog the picker that was confirmed
     * @param millseconds the picked moment: for YEAR_MONTH_DAY the day at 00:00, for HOURS_MINS
     *                    today (or the day of the preset date) at the picked hour and minute
     */
    void onDateSet(DatePickerDialog dialog, long millseconds);
}
