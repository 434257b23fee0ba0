/*
 * A two-button warning dialog sized to the full display width and full height that neither the
 * back key nor an outside touch can cancel. Because of this, it closes only when the code calls
 * dismissSafely, for example from the listeners attached through setOkListener and
 * setCancelListener. Showing and dismissing are posted to the activity's UI thread. They are
 * skipped while the activity is null or finishing, and a dialog that is already showing is not
 * shown again.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.LogUtil;

/**
 * 签到警告弹框
 */
public class CheckInWarningDialog extends Dialog {

    private TextView okButton;
    private TextView cancelButton;
    private Activity activity;

    public CheckInWarningDialog(Activity activity) {
        super(activity, R.style.Common_Dialog);
        setContentView(R.layout.dlg_check_in_warning_layout);
        this.activity = activity;
        initWindow();
        setCanceledOnTouchOutside(false);
        // Together with the previous line, this leaves the user no built-in way to close the
        // dialog. The listeners given to the buttons must call dismissSafely themselves, and
        // without a listener a tap on the button does nothing.
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        okButton = (TextView) findViewById(R.id.ok_btn);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
    }

    /**
     * The window is sized the same way as in CheckInDialog: full height and the display's pixel
     * width. The method returns early when the window, its attributes or its window manager is
     * missing.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window == null || window.getAttributes() == null
                || window.getWindowManager() == null)
            return;

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        Display display = window.getWindowManager().getDefaultDisplay();
        if (display != null) {
            layoutParams.width = display.getWidth();
        }
        window.setAttributes(layoutParams);
    }

    /**
     * Because of the isShowing check, a second call after the dialog has closed does nothing, and
     * exceptions from dismiss are logged rather than thrown.
     */
    public void dismissSafely() {
        if (activity == null || activity.isFinishing())
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isShowing()) {
                        dismiss();
                    }
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
        });
    }

    /**
     * A null listener is ignored, so an earlier listener stays on the OK button.
     */
    public void setOkListener(View.OnClickListener listener) {
        if (listener == null)
            return;
        okButton.setOnClickListener(listener);
    }

    /**
     * The isShowing check means repeated calls show the dialog only once.
     */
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

    /**
     * A null listener is ignored, so an earlier listener stays on the cancel button.
     */
    public void setCancelListener(View.OnClickListener listener) {
        if (listener == null)
            return;
        cancelButton.setOnClickListener(listener);
    }

}
