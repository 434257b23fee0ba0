/*
 * A dialog that shows a date as "yyyy.MM.dd" and a time as "HH:mm". The text is filled by
 * setDateTime or replaced as raw strings by setDate and setTime, and read back by getDate and
 * getTime. The cancel and confirm buttons both share clickListener, which only dismisses.
 * setConfirmListener replaces the confirm button's listener, and after that the confirm button no
 * longer closes the dialog by itself. Taps on the date and time text go to the listeners the
 * caller supplies. Showing and dismissing are posted to the activity's UI thread and skipped while
 * the activity is null or finishing.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateModifyDialog extends Dialog {

    private TextView dateText;
    private TextView timeText;
    private Button cancelButton;
    private Button confirmButton;
    private Activity activity;

    public DateModifyDialog(Activity activity) {
        super(activity, R.style.Common_Dialog);
        setContentView(R.layout.dlg_date_modify_layout);
        this.activity = activity;
        initViews();
        // Buttons must be found by initViews before bindClicks attaches listeners to them. The
        // clickListener field initializer runs before this constructor body, so the field is
        // already non-null here.
        bindClicks();
    }

    private void initViews() {
        dateText = (TextView) findViewById(R.id.date_num_txt);
        timeText = (TextView) findViewById(R.id.time_num_txt);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    private void bindClicks() {
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * Returns an empty string, never null, when the date view is empty; otherwise returns the
     * shown text unchanged.
     */
    public String getDate() {
        String date = "";
        if (!TextUtils.isEmpty(dateText.getText())) {
            date = dateText.getText().toString();
        }
        return date;
    }

    public void dismissSafely() {
        if (activity == null || activity.isFinishing())
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isShowing())
                        dismiss();
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
        });
    }

    public void setDateTime(long tsInMilli) {
        long currentTs;
        // Zero or negative timestamps fall back to the current time, so setDateTime(0) and
        // setDateTime(-5) both show now.
        if (tsInMilli <= 0) {
            currentTs = System.currentTimeMillis();
        } else {
            currentTs = tsInMilli;
        }

        Date currentDate = new Date(currentTs);
        // Both formats use the device's default time zone. HH gives a 24-hour clock, so 9 PM shows
        // as "21:00".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String currentText = dateFormat.format(currentDate);
        // This local variable shadows the timeText field, which is why the next view update must
        // go through this.timeText.
        String timeText = timeFormat.format(currentDate);
        dateText.setText(currentText);
        this.timeText.setText(timeText);
    }

    public void setDateClickListener(View.OnClickListener listener) {
        if (listener == null)
            return;
        dateText.setOnClickListener(listener);
    }

    /**
     * No format check is made, so getDate later returns exactly this string, even if it does not
     * match "yyyy.MM.dd".
     */
    public void setDate(String date) {
        dateText.setText(date);
    }

    /**
     * Like getDate, this returns an empty string rather than null when the time view is empty.
     */
    public String getTime() {
        String time = "";
        if (!TextUtils.isEmpty(timeText.getText())) {
            time = timeText.getText().toString();
        }
        return time;
    }

    public void showSafely() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isShowing()) {
                        show();
                    }
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
        });
    }

    public void setTimeClickListener(View.OnClickListener listener) {
        if (listener == null)
            return;
        timeText.setOnClickListener(listener);
    }

    public void setTime(String time) {
        timeText.setText(time);
    }

    /**
     * This replaces the shared dismissing listener on the confirm button only. A null listener is
     * ignored, so confirm keeps dismissing.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        if (listener == null)
            return;
        confirmButton.setOnClickListener(listener);
    }

    /**
     * Used by both buttons until setConfirmListener swaps the confirm button's listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismissSafely();
        }
    };

}
