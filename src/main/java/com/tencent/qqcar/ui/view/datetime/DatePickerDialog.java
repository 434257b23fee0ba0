/*
 * Shows a dialog fragment holding either a date picker or a 24-hour time picker, and reports the
 * confirmed choice as epoch milliseconds. Builder writes straight into the dialog's private
 * fields, so all settings go in before build() and show(). onCreate applies the theme,
 * onCreateView picks the picker and seeds it from selectedDate, and onClick hands
 * getPickedMillis() to the listener. selectedDate is both the starting value and the base for the
 * fields the picker does not show.
 */
package com.tencent.qqcar.ui.view.datetime;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.tencent.qqcar.R;

import java.util.Calendar;

/**
 * 日期/时间选择对话框：按 Type 显示年月日或时分的滚轮，点“确定”把选中的时刻交给 DateSetListener。
 * 用 Builder 设置后 build()，再 show(FragmentManager, tag)。
 */
public class DatePickerDialog extends DialogFragment implements View.OnClickListener {

    private Type type = Type.YEAR_MONTH_DAY;
    private DateSetListener listener;
    /**
     * minDate and maxDate of 0 mean no bound; they are applied only when the date picker is shown,
     * never in HOURS_MINS mode.
     */
    private long minDate = 0;
    private long maxDate = 0;
    /** 打开时显示的时刻 */
    private long selectedDate = System.currentTimeMillis();
    private DateTheme theme = DateTheme.THEME_DEFAULT;

    private DatePicker datePicker;
    private TimePicker timePicker;

    public static class Builder {
        /**
         * The dialog is created with the Builder, so its default selectedDate is the clock time at
         * Builder creation, not at show().
         */
        private final DatePickerDialog dialog = new DatePickerDialog();
        private long initialDate = 0;
        private long selectedDate = 0;

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setListener(DateSetListener listener) {
            dialog.listener = listener;
            return this;
        }

        /** 可选的最早时刻 */
        public Builder setMinDate(long millseconds) {
            dialog.minDate = millseconds;
            return this;
        }

        /** 可选的最晚时刻 */
        public Builder setMaxDate(long millseconds) {
            dialog.maxDate = millseconds;
            return this;
        }

        /** 未选过时打开所在的时刻 */
        public Builder setInitialDate(long millseconds) {
            this.initialDate = millseconds;
            return this;
        }

        /** 已选过的时刻，打开时回显 */
        public Builder setSelectedDate(long millseconds) {
            this.selectedDate = millseconds;
            return this;
        }

        public Builder setTheme(DateTheme theme) {
            dialog.theme = theme;
            return this;
        }

        public DatePickerDialog build() {
            // A positive selectedDate wins over initialDate; if neither is positive the
            // creation-time default stays. E.g. selected 0 and initial 1000 gives 1000.
            if (selectedDate > 0) {
                dialog.selectedDate = selectedDate;
            } else if (initialDate > 0) {
                dialog.selectedDate = initialDate;
            }
            return dialog;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here, before the framework builds the dialog window, so that the theme
        // takes effect.
        setStyle(STYLE_NO_TITLE, theme.getStyleRes());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_date_picker_dialog, container, false);
        datePicker = (DatePicker) view.findViewById(R.id.date_picker_date);
        timePicker = (TimePicker) view.findViewById(R.id.date_picker_time);
        view.findViewById(R.id.date_picker_confirm).setOnClickListener(this);
        view.findViewById(R.id.date_picker_cancel).setOnClickListener(this);

        // Calendar and DatePicker both count months from 0, so the fields pass through unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedDate);
        if (type == Type.HOURS_MINS) {
            datePicker.setVisibility(View.GONE);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        } else {
            timePicker.setVisibility(View.GONE);
            if (minDate > 0) {
                datePicker.setMinDate(minDate);
            }
            if (maxDate > 0) {
                datePicker.setMaxDate(maxDate);
            }
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only confirm reports a value, and only if a listener was set; both buttons then dismiss.
        if (v.getId() == R.id.date_picker_confirm && listener != null) {
            listener.onDateSet(this, getPickedMillis());
        }
        // The state-loss variant avoids an exception when the click arrives after the host has
        // saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * 选中的时刻：年月日取当天 0 点，时分取打开时那一天的该时刻
     */
    private long getPickedMillis() {
        Calendar calendar = Calendar.getInstance();
        // Starting from selectedDate keeps the fields the picker hides: opened at 15:42:31.500 and
        // picked 09:05 gives 09:05:00.000 on that same day.
        calendar.setTimeInMillis(selectedDate);
        if (type == Type.HOURS_MINS) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        } else {
            // Hour and minute 0 make a date pick mean midnight of that day; seconds and
            // milliseconds are cleared below for both modes.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0);
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
