package com.tencent.qqcar.ui.view.datetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期/时间选择对话框，由Builder配置后用show(FragmentManager, tag)显示
 * 年月日类型可限定最小和最大日期；确认后把选中的时刻（毫秒）交给DateSetListener
 */
public class DatePickerDialog extends DialogFragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_MIN = "min_date";
    private static final String ARG_MAX = "max_date";
    private static final String ARG_SELECTED = "selected_date";

    private DateSetListener listener;

    private DatePicker datePicker;
    private TimePicker timePicker;

    public static class Builder {
        private Type type = Type.YEAR_MONTH_DAY;
        private DateSetListener listener;
        private long minDate;
        private long maxDate;
        private long selectedDate;
        private long initialDate;

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setListener(DateSetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The same as setListener.
         */
        public Builder setDateSetListener(DateSetListener listener) {
            return setListener(listener);
        }

        public Builder setMinDate(long millseconds) {
            this.minDate = millseconds;
            return this;
        }

        public Builder setMaxDate(long millseconds) {
            this.maxDate = millseconds;
            return this;
        }

        /**
         * The moment the picker shows first; it wins over setInitialDate.
         */
        public Builder setSelectedDate(long millseconds) {
            this.selectedDate = millseconds;
            return this;
        }

        /**
         * The same as setSelectedDate.
         */
        public Builder setCurrentDate(long millseconds) {
            return setSelectedDate(millseconds);
        }

        /**
         * The moment shown when no date was selected; without either the picker shows now.
         */
        public Builder setInitialDate(long millseconds) {
            this.initialDate = millseconds;
            return this;
        }

        /**
         * Only the default theme exists, so this changes nothing.
         */
        public Builder setTheme(DateTheme theme) {
            return this;
        }

        public DatePickerDialog build() {
            DatePickerDialog dialog = new DatePickerDialog();
            Bundle args = new Bundle();
            args.putInt(ARG_TYPE, type.ordinal());
            args.putLong(ARG_MIN, minDate);
            args.putLong(ARG_MAX, maxDate);
            args.putLong(ARG_SELECTED, selectedDate > 0 ? selectedDate : initialDate);
            dialog.setArguments(args);
            dialog.listener = listener;
            return dialog;
        }
    }

    private Type getType() {
        return Type.values()[getArguments().getInt(ARG_TYPE, 0)];
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final Calendar calendar = Calendar.getInstance();
        long selected = args.getLong(ARG_SELECTED);
        if (selected > 0) {
            calendar.setTimeInMillis(selected);
        }
        View content;
        if (getType() == Type.HOURS_MINS) {
            timePicker = new TimePicker(getActivity());
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            content = timePicker;
        } else {
            datePicker = new DatePicker(getActivity());
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), null);
            if (args.getLong(ARG_MIN) > 0) {
                datePicker.setMinDate(args.getLong(ARG_MIN));
            }
            if (args.getLong(ARG_MAX) > 0) {
                datePicker.setMaxDate(args.getLong(ARG_MAX));
            }
            content = datePicker;
        }
        return new AlertDialog.Builder(getActivity())
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, getPickedMillis(calendar));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * A picked day is taken at 00:00; a picked time keeps the day the picker opened on.
     */
    private long getPickedMillis(Calendar base) {
        Calendar picked = (Calendar) base.clone();
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        if (timePicker != null) {
            picked.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            picked.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        } else if (datePicker != null) {
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0);
        }
        return picked.getTimeInMillis();
    }
}
